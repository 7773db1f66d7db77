/*
 * Chooses a row for the computer player in the column the world reports as current. Each strategy
 * first copies the world's cells into a private 8 by 8 grid, so the field size must not exceed 8.
 * It then scores candidate rows and returns the chosen row index, or -1 when no row qualifies.
 */
package digits.battle.game.GameDir;

import com.badlogic.gdx.Gdx;

import digits.battle.game.Helpers.Constants;

class gBot {
    private int SZ;
    private byte[][] GameField = new byte[8][8];
    private gWorld world;

    gBot(
            gWorld _world,
            int _field_size
    ) {
        world = _world;
        SZ = _field_size;
    }

    private void initField() {
        for (int j = 0; j < SZ; j++)
            for (int i = 0; i < SZ; i++)
                GameField[i][j] = world.getCellValue(i, j);
    }

    /**
     * Picks the largest non-zero value in the current column, and ties keep the first row; a
     * column of 0, 3, -2, 3 returns 1.
     */
    int EasyBot() {
        initField();
        int max = -9;
        int pos = -1;

        for (int i = 0; i < SZ; i++) {
            int tmp = GameField[world.getCurX()][i];
            if ((tmp != 0) && (max < tmp)) {
                max = tmp;
                pos = i;
            }
        }
        return pos;
    }

    int NormalBot() {
        initField();
        int pos = -1;
        int g_max = -100;

        for (int j = 0; j < SZ; j++) {
            int max = -8;
            int tmp = GameField[world.getCurX()][j];

            if (tmp != 0) {
                for (int i = 0; i < SZ; i++)
                    if (max < GameField[i][j]) max = GameField[i][j];
                // The row maximum includes the candidate cell itself, so the score is never
                // positive; a value of 5 in a row whose maximum is 7 scores -2.
                tmp -= max;
                // The starting value of -100 lies below any reachable score, so the first
                // non-empty row outside the current row is always taken.
                if (g_max < tmp && j != world.getCurY()) {
                    g_max = tmp;
                    pos = j;
                }
            }
        }
        Gdx.app.debug(Constants.LOG, "2");
        return pos;
    }

    int HardBot() {
        initField();
        int pos = -1;
        // Uses the same scoring as NormalBot: best value minus row maximum, with the current row
        // skipped.
        int g_max = -100;

        for (int j = 0; j < SZ; j++) {
            int max = -8;
            int tmp = GameField[world.getCurX()][j];

            if (tmp != 0) {
                for (int i = 0; i < SZ; i++)
                    if (max < GameField[i][j]) max = GameField[i][j];
                tmp -= max;
                if (g_max < tmp && j != world.getCurY()) {
                    g_max = tmp;
                    pos = j;
                }
            }
        }
        Gdx.app.debug(Constants.LOG, "2");
        return pos;
    }
}
