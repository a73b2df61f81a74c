/*
 * Immutable holder that pairs a display label with a drawable resource id and keeps the adapter
 * that created it.
 */
package calrenia.prp;

class BackgroundItem {
    final BackgroundAdapter adapter;
    final String label;
    final int imageResId;

    BackgroundItem(BackgroundAdapter adapter, String label, int imageResId) {
        this.adapter = adapter;
        this.label = label;
        this.imageResId = imageResId;
    }
}
