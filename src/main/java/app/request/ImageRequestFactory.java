package app.request;

/**
 * Builds ImageRequests.
 */
public class ImageRequestFactory {

    public static ImageRequest create(String url) {
        return new ImageRequest(url);
    }
}
