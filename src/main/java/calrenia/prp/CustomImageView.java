/*
 * An ImageView that is always square: ImageView measures it normally, and then the height is
 * forced to match the measured width.
 */
package calrenia.prp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView
{
    public CustomImageView(Context context)
    {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Only the width counts, so a view measured 200 wide by 80 tall ends up 200 by 200,
        // whatever the height spec asked for.
        setMeasuredDimension(width, width);
    }
}
