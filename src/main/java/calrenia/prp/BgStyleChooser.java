package calrenia.prp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

/**
 * Shows the background choices in a grid; a tap returns its position as the "bgstyle" extra.
 */
public class BgStyleChooser extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bgstylechooser);
		GridView grid = (GridView) findViewById(R.id.bgGrid);
		grid.setAdapter(new BackgroundAdapter(this));
		grid.setOnItemClickListener(new BgStyleClickListener(this));
	}
}
