/*
 * Loads the favourites and lists them for editing, with one mark per row kept in the shared
 * AnyRadioApplication.saveflag array, whose indexes match gFavorateListItems. A tap flips that
 * row's mark. OK removes every marked channel from the favourites file, refreshes the favourites
 * list once and closes. Back closes with nothing removed.
 */
package InternetRadio.all;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Edits the favourites list: a tap marks a station (saveflag), the button removes the marked
 * ones.
 */
public class AnyRadio_FavorateEdit extends BaseActivity {
	private AnyRadio_Adapter_Favorate_Edit adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_favorate_edit);
		AnyRadioApplication.pAnyRadio_favorate_edit = this;
		AnyRadio_CommonFuncs.ReadFavorates();
		// The array is sized after ReadFavorates so that each index lines up with a row. A new int
		// array is all 0, so no row is marked on entry.
		AnyRadioApplication.saveflag = new int[AnyRadioApplication.gFavorateListItems.size()];
		adapter = new AnyRadio_Adapter_Favorate_Edit(this);
		adapter.setData(AnyRadioApplication.gFavorateListItems);
		ListView list = (ListView) findViewById(R.id.ListChannels);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 1 - flag toggles the mark: 0 becomes 1 and 1 becomes 0. notifyDataSetChanged
				// redraws the rows so the adapter can show the change.
				AnyRadioApplication.saveflag[position] = 1 - AnyRadioApplication.saveflag[position];
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.BtnBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.Button_OK).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AnyRadioApplication app = (AnyRadioApplication) getApplicationContext();
				for(int i = 0; i < AnyRadioApplication.saveflag.length; i++)
				{
					if(AnyRadioApplication.saveflag[i] == 1)
						AnyRadio_CommonFuncs.RemoveChannelfromFavorateFile(AnyRadioApplication.gFavorateListItems.get(i), app);
				}
				// The list is refreshed once, after all removals, rather than once per channel.
				AnyRadio_CommonFuncs.FlushFavorateList();
				finish();
			}
		});
	}
}
