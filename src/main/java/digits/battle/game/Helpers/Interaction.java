/*
 * Declares the calls the game makes into its platform layer: sign-in, matches, music, toasts,
 * sharing and data sending. Results come back through a callback as a command string and a data
 * string.
 */
package digits.battle.game.Helpers;

public interface Interaction {
    void setCallback(CallBackInterface callback);

    void SignIn();

    void SignOut();

    void showAds();

    void Play(String arg);

    void StartMatch(Integer arg);

    void QuickMatch(Integer arg);

    void CheckGames();

    void ShowToast(String msg);

    void SendData(String cmd, String data);

    /**
     * screenMain registers itself here and reads cmd values such as auth or start_game, whose data
     * is comma-separated.
     */
    interface CallBackInterface {
        void onResult(String cmd, String data);
    }

    void SendDataSelf(String cmd, String data);

    void Stop();

    void resume();

    void pause();

    void shareIntent();

    void CancelMatch();

    void Rematch(String data);
}
