package app.home;

/**
 * Home page content.
 */
public final class HomeAdapter {

    /**
     * Never instantiated; the class only holds its nested types.
     */
    private HomeAdapter() {
    }

    /**
     * One block of the home page.
     */
    public static class HomeItem {
    }
}
