package quaveza.giant.com.joroto;

/**
 * The physiology record: the server's health page (extras "url" and "title"), shown as the other
 * single record pages are, by Activity_workout_exercisetarget.
 */
public class Activity_workout_physiology extends Activity_workout_exercisetarget {
}
