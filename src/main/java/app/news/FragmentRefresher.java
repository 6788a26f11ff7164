package app.news;

/**
 * Refreshes the news section of the fragment's adapter.
 */
public final class FragmentRefresher implements Runnable {
    public final NewsFragment fragment;
    public FragmentRefresher(NewsFragment fragment) {        
        this.fragment = fragment;
    }
    
    /**
     * The scroll listener posts this, so the refresh runs after the scroll callback has returned.
     */
    @Override
    public void run() {
        fragment.adapter.refreshSection(fragment.newsItems);
    }
}
