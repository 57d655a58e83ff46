package app.request;

/**
 * A request for one image, by its URL.
 */
public class ImageRequest {

    private final String url;

    ImageRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
