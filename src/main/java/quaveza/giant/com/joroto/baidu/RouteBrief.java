package quaveza.giant.com.joroto.baidu;

/**
 * A route picked from the favourite list, as the Baidu favourite screen is handed it.
 */
public class RouteBrief {
}
