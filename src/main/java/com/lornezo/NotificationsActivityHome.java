/*
 * Fetches dealer offers as JSON and lists each offer's message and date, opening
 * DetailedNotificationActivity with the description of a tapped row. onCreate runs initialization
 * to set the context, JSON parser and connection checker. It then starts RetrieveNotifications
 * only if the device is online. That task's background step GETs a resource URL, reads the
 * "products" array and fills mNotifications and length. onPostExecute and NotificationAdapter read
 * those fields afterwards on the UI thread. No key handler is overridden, so Back keeps its
 * default behaviour.
 */
package com.lornezo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.models.Notification;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationsActivityHome extends Activity implements
		AdapterView.OnItemClickListener {

	private static final String TAG = "NotificationActivity";
	private Context mContext;
	private ListView lvNotifications;
	private JSONParser mJsonParser;
	private Notification mNotificationObject;
	private ArrayList<Notification> mNotifications;
	private NotificationAdapter mAdapter;
	/**
	 * Number of products in the last reply. It stays 0 when the fetch fails before it is set, and
	 * onPostExecute treats that as no offers.
	 */
	private int length;
	private TextView noOffersView;
	private ConnectionDetector mCD;
	String description;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notifications);
		// Runs first because the connection check and RetrieveNotifications' field initializers
		// need mCD, mContext and mJsonParser.
		initialization();
		noOffersView = (TextView) findViewById(R.id.tvn);
		if (mCD.isConnectingToInternet()) {
			new RetrieveNotifications().execute();
		} else {
			Toast.makeText(mContext, "Internet connection is required !!",
					Toast.LENGTH_SHORT).show();
		}
	}

	

	private void initialization() {
		mContext = this;
		mJsonParser = new JSONParser();
		mCD = new ConnectionDetector(mContext);

		lvNotifications = (ListView) findViewById(R.id.lvNotifications);
		lvNotifications.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Notification mSelected = (Notification) parent.getAdapter().getItem(
				position);

		Intent i = new Intent(mContext, DetailedNotificationActivity.class);

		// An empty desc becomes a fallback sentence before being passed as the "message" extra.
		if (mSelected.getDesc().equals("")) {
			description = "No Description available for this offer.";
		} else {
			description = mSelected.getDesc();
		}
		i.putExtra("message", description);

		startActivity(i);

	}

	private class RetrieveNotifications extends AsyncTask<Void, Void, Void> {

		/**
		 * Built on the UI thread when execute is called from onCreate, so mContext is already set.
		 */
		private ProgressDialog mLoading = new ProgressDialog(mContext);

		private JSONObject mRoot = new JSONObject();
		private JSONArray mProducts = new JSONArray();
		private JSONObject mItem = new JSONObject();

		private String mUrl = mContext.getString(R.string.url_notifications);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoading.setMessage("	Loading");
			mLoading.setCancelable(false);
			mLoading.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				// Any network or JSON error is logged and swallowed. If it happens before the list
				// is created, mNotifications stays null and getCount reports 0.
				mRoot = new JSONObject(mJsonParser.performGet(mUrl));
				mProducts = mRoot.getJSONArray("products");

				length = mProducts.length();

				mNotifications = new ArrayList<Notification>();

				if (length > 0) {

					// A missing key in one item throws out of the loop, leaving the earlier items
					// in the list while length keeps the full count.
					for (int i = 0; i < length; i++) {

						mItem = mProducts.getJSONObject(i);

						mNotificationObject = new Notification();

						mNotificationObject.setMessage(mItem
								.getString("message"));

						mNotificationObject.setID(mItem
								.getString("ID"));

						mNotificationObject.setDesc(mItem
								.getString("desc"));

						mNotificationObject.setOfferdate(mItem
								.getString("offerdate"));

						mNotifications.add(mNotificationObject);
					}
				}

			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			mLoading.dismiss();

			// Also reached when the request failed early, since length then keeps its default of
			// 0.
			if (length == 0) {
				noOffersView.setText("Currently there are no offers submitted from the Dealer yet. Thank you");

			}

			mAdapter = new NotificationAdapter(mContext);
			// The adapter is created after the background step, so the list it reads is complete
			// or final.
			lvNotifications.setAdapter(mAdapter);
		}
	}

	private class NotificationAdapter extends BaseAdapter {
		private Context mCtx;
		private Intent i;

		public NotificationAdapter(Context mContext) {
			mCtx = mContext;
		}

		@Override
		public int getCount() {
			// the list is not created when loading failed
			return mNotifications == null ? 0 : mNotifications.size();
		}

		@Override
		public Object getItem(int position) {
			return mNotifications.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			viewHolder mHolder;
			// New rows are inflated and their views looked up once; recycled rows take their
			// holder back from the tag.
			if (convertView == null) {
				mHolder = new viewHolder();
				convertView = LayoutInflater.from(mCtx).inflate(
						R.layout.custom_list, null);

				mHolder.message = (TextView) convertView
						.findViewById(R.id.offer_msg);

				mHolder.offerdate = (TextView) convertView
						.findViewById(R.id.offer_date);

				convertView.setTag(mHolder);
			} else {
				mHolder = (viewHolder) convertView.getTag();
			}

			mHolder.message.setText(mNotifications.get(position).getMessage());
			mHolder.offerdate.setText(mNotifications.get(position)
					.getOfferdate());

			return convertView;
		}

		/**
		 * Caches a row's message and date views so getView skips findViewById on reused rows.
		 */
		private class viewHolder {
			private TextView message;
			private TextView offerdate;
		}
	}

}
