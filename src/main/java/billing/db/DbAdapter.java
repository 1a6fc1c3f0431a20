/*
 * Keeps the contents table in a private SQLite file and fills it from a JSON array in the assets.
 * SettingDB stores the application context and opens an existing file. UPDATA creates the table
 * when needed and upserts every seed row. EVENT_UPDATA, BuyUserPackageEvent and BundleURL_UPDATATE
 * then recompute the event, bought and bundle_url columns from today's date, the saved purchases
 * and Setting.BUNDLE_URL. Reads go through select, which returns rows as ContentValues ordered by
 * _id.
 */
package billing.db;

import IU.Util.IU_Tools;
import IU.Util.Save_Preferences;
import IU.Util.Setting;

import LORLEVIO.Manager.BmaManager;
import LORLEVIO.Util.BmaPageOption;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

import taltemex.cont.babyfirst_tv.ContainerActivity;
import taltemex.cont.babyfirst_tv.R;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * The contents database: one row a content, seeded from assets/contents.json. The bought and
 * event flags are the device's own and survive an update of the seed rows.
 */
public class DbAdapter
{
	public static final String DB_NAME = "contents.db";
	public static final String TABLE = "contents";
	public static final String SEED = "contents.json";
	/** A purchase is saved in Save_Preferences under this prefix and the product id. */
	public static final String PURCHASE_KEY = "PURCHASE_";
	private static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY, main_index INTEGER, category TEXT, "
			+ "title TEXT, movie TEXT, product_id TEXT, paid INTEGER, event_end TEXT, event INTEGER DEFAULT 0, bought INTEGER DEFAULT 0, bundle_url TEXT)";
	private static DbAdapter instance = null;

	private Context context = null;
	private SQLiteDatabase db = null;

	public static DbAdapter getInstance()
	{
		if(instance == null)
		{
			instance = new DbAdapter();
		}
		return instance;
	}

	public void SettingDB(Context context)
	{
		this.context = context.getApplicationContext();
		close();
		// With no file yet, db stays null; is_Null then reports true, and UPDATA creates the
		// database.
		if(CHECKDBFILE())
		{
			db = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		}
	}

	public boolean CHECKDBFILE()
	{
		return context.getDatabasePath(DB_NAME).exists();
	}

	public boolean is_Null()
	{
		return db == null || DatabaseUtils.queryNumEntries(db, TABLE) == 0;
	}

	public void setDB()
	{
		context.deleteDatabase(DB_NAME);
		UPDATA();
	}

	/** Adds the seed rows that are new and refreshes the others, keeping their bought and event flags. */
	public void UPDATA()
	{
		if(db == null)
		{
			db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		}
		db.execSQL(CREATE);
		ContainerActivity activity = BmaPageOption.getinstance().shareActivity;
		// Requires the shared activity, which is asked to show its loading dialog before any row
		// is written.
		activity.mainHandler.sendEmptyMessage(ContainerActivity.SELET_LOADINGDIALOG);
		JSONArray rows = seed();
		for(int i = 0; i < rows.length(); i++)
		{
			JSONObject row = rows.optJSONObject(i);
			ContentValues values = new ContentValues();
			values.put("main_index", row.optInt("main_index"));
			values.put("category", row.optString("category"));
			values.put("title", row.optString("title"));
			values.put("movie", row.optString("movie"));
			values.put("product_id", row.optString("product_id"));
			values.put("paid", row.optInt("paid"));
			values.put("event_end", row.optString("event_end"));
			String id = String.valueOf(row.optInt("id"));
			// Update first, and insert only when no row has this id. The values hold no event,
			// bought or bundle_url, so a refreshed row keeps them. Example: seed ids 1, 2 and 5
			// over a table holding 1 and 2 give two updates and one insert. A missing id reads as
			// 0.
			if(db.update(TABLE, values, "_id = ?", new String[] { id }) == 0)
			{
				values.put("_id", row.optInt("id"));
				db.insert(TABLE, null, values);
			}
			// Passes the row's 1-based place and the row count to the progress text, so 3 rows
			// report 1, 2 and 3 against 3.
			activity.Message(activity.getString(R.string.db_progress, i + 1, rows.length()));
		}
	}

	public boolean DB_insertCount_Check()
	{
		// True when the seed has more entries than the table, such as 12 against 10. An unreadable
		// seed counts as 0 and gives false.
		return seed().length() > DatabaseUtils.queryNumEntries(db, TABLE);
	}

	/** A content's event runs while its end date is today or later. */
	public void EVENT_UPDATA()
	{
		// yyyy-MM-dd strings written with US digits sort like the dates, so plain text comparison
		// decides. An end equal to today still counts, and an empty end date gives 0.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		db.execSQL("UPDATE " + TABLE + " SET event = (event_end <> '' AND event_end >= ?)", new Object[] { today });
	}

	/** Sets the bought flags from the saved purchases; is_buy once every paid content is bought. */
	public void BuyUserPackageEvent()
	{
		for(ContentValues row : select("paid = 1"))
		{
			// Any non-empty value saved under PURCHASE_ plus the product id counts as bought.
			boolean bought = Save_Preferences.getSaveData(PURCHASE_KEY + row.getAsString("product_id"), context).length() > 0;
			db.execSQL("UPDATE " + TABLE + " SET bought = ? WHERE _id = ?", new Object[] { bought ? 1 : 0, row.getAsInteger("_id") });
		}
		// With no paid rows at all this query is empty, so is_buy becomes true. Needs the
		// BmaManager instance.
		BmaManager.getInstance().is_buy = select("paid = 1 AND bought = 0").isEmpty();
	}

	/** Each content's movie files as URLs on Setting.BUNDLE_URL, comma separated like the files. */
	public void BundleURL_UPDATATE()
	{
		for(ContentValues row : select(null))
		{
			StringBuilder urls = new StringBuilder();
			// Example: movie "a.mp4,b.mp4" gives BUNDLE_URL + "a.mp4" and BUNDLE_URL + "b.mp4",
			// joined by a comma. An empty movie gives BUNDLE_URL alone, since split returns one
			// empty string.
			for(String file : row.getAsString("movie").split(","))
			{
				urls.append(urls.length() > 0 ? "," : "").append(Setting.BUNDLE_URL).append(file);
			}
			db.execSQL("UPDATE " + TABLE + " SET bundle_url = ? WHERE _id = ?", new Object[] { urls.toString(), row.getAsInteger("_id") });
		}
	}

	/** The categories: main_index and its name, in order. */
	public LinkedHashMap<Integer, String> getCategories()
	{
		LinkedHashMap<Integer, String> categories = new LinkedHashMap<Integer, String>();
		for(ContentValues row : select(null))
		{
			// Rows arrive in _id order, and putting a key again keeps its first place. So each
			// index sits where it first appears but takes the category of its last row.
			categories.put(row.getAsInteger("main_index"), row.getAsString("category"));
		}
		return categories;
	}

	public ArrayList<ContentValues> getContents(int mainIndex)
	{
		return select("main_index = ?", String.valueOf(mainIndex));
	}

	private ArrayList<ContentValues> select(String where, String... args)
	{
		ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
		// A null where selects every row.
		Cursor c = db.query(TABLE, null, where, args, null, null, "_id");
		while(c.moveToNext())
		{
			ContentValues row = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(c, row);
			rows.add(row);
		}
		c.close();
		return rows;
	}

	private JSONArray seed()
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			IU_Tools.copy(context.getAssets().open(SEED), out);
			// Any read or parse failure yields an empty array, so UPDATA then writes nothing.
			return new JSONArray(out.toString("UTF-8"));
		}catch(Exception e)
		{
			return new JSONArray();
		}
	}

	public void close()
	{
		if(db != null)
		{
			db.close();
			db = null;
		}
	}
}
