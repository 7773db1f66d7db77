/*
 * Turns libGDX flings into four direction callbacks, choosing the axis whose speed is larger in
 * size and its sign for the direction.
 */
package digits.battle.game.Helpers;

import com.badlogic.gdx.input.GestureDetector;

/**
 * Tells the listener the direction of each fling. It never consumes the touch, so the stage
 * still sees it.
 */
public class myGestureDetector extends GestureDetector {

    public interface DirectionListener {
        void onLeft();

        void onRight();

        void onUp();

        void onDown();
    }

    public myGestureDetector(DirectionListener directionListener) {
        super(new DirectionGestureListener(directionListener));
    }

    /**
     * Static nested, so it holds no reference to the detector and only forwards to the listener.
     */
    private static class DirectionGestureListener extends GestureAdapter {
        private DirectionListener directionListener;

        DirectionGestureListener(DirectionListener directionListener) {
            this.directionListener = directionListener;
        }

        /**
         * Equal horizontal and vertical speeds count as vertical; a fling with zero speed on both
         * axes ends as onUp, since neither branch is greater than zero.
         */
        @Override
        public boolean fling(float velocityX, float velocityY, int button) {
            // Screen y grows downwards.
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                if (velocityX > 0) {
                    directionListener.onRight();
                } else {
                    directionListener.onLeft();
                }
            } else if (velocityY > 0) {
                directionListener.onDown();
            } else {
                directionListener.onUp();
            }
            return false;
        }
    }
}
