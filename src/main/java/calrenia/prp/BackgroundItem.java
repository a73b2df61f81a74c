package calrenia.prp;

/**
 * Pairs a label with a drawable resource id and keeps the owning adapter.
 */
class BackgroundItem {
    final BackgroundAdapter adapter;
    final String label;
    final int imageResId;

    BackgroundItem(BackgroundAdapter background, String s, int i) {
        this.adapter = background;
        this.label = s;
        this.imageResId = i;
    }
}
