/*
 * Shows a map centred on the device position and, when one of two buttons is tapped, fetches a
 * driving route from there to a fixed destination on a background task. The returned route
 * document is turned into points, drawn as a polyline with a draggable marker at each end. The
 * per-step rows and totals come from the static fields in CommonUtilities and fill a ListView and
 * a text view. Data moves through activity fields: onClick sets fromPosition and toPosition, the
 * task stores document, and onPostExecute reads all three. initControls must run before
 * googlemapcall, because googlemapcall uses mGoogleMap and creates the marker options the task
 * reuses.
 */
package com.example.maproute;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.maproute.util.CommonUtilities;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.lornezo.R;

import java.util.ArrayList;

import org.w3c.dom.Document;

public class MainActivity extends FragmentActivity implements View.OnClickListener
{
	GoogleMap mGoogleMap;
	GPSTracker gps;
	Location location;
	LatLng fromPosition ;
	MarkerOptions frommarkeroptions;
	LatLng toPosition ;
	MarkerOptions tomarkerOptions ;
	Document document;
	int lightblue_color;
	GMapV2GetRouteDirection v2GetRouteDirection;
	Drawable drawable;
	LocationManager locManager;
	Button chandkheda,kankaria;
	TextView totaldist;
	ListView datalist;
	Context context=this;
	ImageView imgmapview;
	/**
	 * The last chosen map type. A menu item with an unhandled id re-applies this value instead of
	 * changing it.
	 */
	private int mapType = GoogleMap.MAP_TYPE_NORMAL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Any exception during setup is only printed, so the activity can open with later controls
		// left unwired or the map unconfigured.
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_main);
			initControls();
			googlemapcall();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}
	
	public void initControls()
	{
		try
		{
			v2GetRouteDirection = new GMapV2GetRouteDirection();
			totaldist=(TextView)findViewById(R.id.totaldist);
			chandkheda=(Button)findViewById(R.id.chndkhedabutton);
			kankaria=(Button)findViewById(R.id.kankriabutton);
			chandkheda.setOnClickListener(this);
			kankaria.setOnClickListener(this);
			imgmapview=(ImageView)findViewById(R.id.imgmapview);
			imgmapview.setOnClickListener(this);
			datalist=(ListView)findViewById(R.id.datalistView);
			// Each new activity starts with an empty shared step list, so getCount returns 0 until
			// something refills it.
			CommonUtilities.list_audio=new ArrayList<>();
			// The fragment must exist in activity_main. Every later map call goes through the
			// mGoogleMap taken from it.
			SupportMapFragment fm = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.chandkhedamap);
			mGoogleMap = fm.getMap(); 
			
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}
	
	
	public void googlemapcall()
	{
		try 
		{
				
			  // When no location is available a settings alert is shown, but setup continues and
			  // the camera still centres on whatever coordinates gps returns.
			  gps = new GPSTracker(this);
		        // check if GPS enabled		
		        if(gps.canGetLocation())
		        {
		         	
		        	gps.getLatitude();
		        	gps.getLongitude();
		        
		        }else
		        { 
		        	gps.showSettingsAlert(); 
		        }
		        mGoogleMap.getUiSettings().setZoomControlsEnabled(true); 
			    mGoogleMap.getUiSettings().setCompassEnabled(true);
				
				mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
				mGoogleMap.getUiSettings().setAllGesturesEnabled(true);
				mGoogleMap.setTrafficEnabled(true);
				// Zoom level 11 is used here and again on each button tap.
				mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(gps.getLatitude(), gps.getLongitude()), 11));
				mGoogleMap.setMyLocationEnabled(true);
				tomarkerOptions = new MarkerOptions();
				frommarkeroptions=new MarkerOptions();
				// The same destination as the chandkheda button is set up front, so toPosition is
				// non-null before any tap.
				toPosition= new LatLng(23.118400,72.586800);
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	
	}
	@Override
	public void onClick(View v)
	{
		// Views are matched by identity against the two button fields. Both branches differ only
		// in the destination coordinates.
		if (v==chandkheda)
		{
			mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(gps.getLatitude(), gps.getLongitude()), 11));
			fromPosition= new LatLng(gps.getLatitude(), gps.getLongitude());
			toPosition= new LatLng(23.118400,72.586800);
			// A new task is built on every tap because an AsyncTask instance can be executed only
			// once.
			GetRouteTask getRoute = new GetRouteTask();
		    getRoute.execute();
		}
		if (v==kankaria)
		{
			mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(gps.getLatitude(), gps.getLongitude()), 11));
			fromPosition= new LatLng(gps.getLatitude(), gps.getLongitude());
			toPosition= new LatLng(23.006000,72.601100);
			GetRouteTask getRoute = new GetRouteTask();
		    getRoute.execute();
		}
		
	}
	
	
	/**
	 * The route download runs off the UI thread, and drawing happens in onPostExecute on the UI
	 * thread. The result travels through the outer document field, not the returned string.
	 */
	private class GetRouteTask extends AsyncTask<String, Void, String> 
		{
			private ProgressDialog progressDialog;
			String response = "";
			
			@Override
			protected void onPreExecute() 
			{
				// The dialog is shown before the background work and closed at the end of
				// onPostExecute whether or not a route was drawn.
				progressDialog = new ProgressDialog(MainActivity.this);
				progressDialog.setMessage("Loading route...");	
				progressDialog.show();
			}
			
			/**
			 * The String arguments are not read. The start and end points come from the fields
			 * onClick set just before execute.
			 */
			@Override
			protected String doInBackground(String... urls) 
			{
				//Get All Route values
				document = GMapV2GetRouteDirection.getDocument(fromPosition,toPosition, "driving");
				response = "Success";
				return response;
			}
			
			@Override
			protected void onPostExecute(String result) 
			{
				// Clearing first removes the previous route and markers, so tapping one button
				// after the other does not stack two routes.
				mGoogleMap.clear();
				// response is set to "Success" whenever doInBackground returns, so this branch
				// runs on every completed run.
				if(response.equalsIgnoreCase("Success"))
				{
					ArrayList<LatLng> directionPoint = v2GetRouteDirection.getDirection(document);
					Resources res =getResources();
					lightblue_color=res.getColor(R.color.lightblue);
					// Line width is 4 pixels, using the lightblue colour resource.
					PolylineOptions rectLine = new PolylineOptions().width(4).color(lightblue_color);
					 
					// Points are added in the order getDirection returned them, so the line
					// follows the route sequence.
					for(int i = 0 ; i < directionPoint.size() ; i++) 
					{          
						rectLine.add(directionPoint.get(i));
					}
					mGoogleMap.addPolyline(rectLine);
					tomarkerOptions.position(toPosition);
					tomarkerOptions.draggable(true);
					mGoogleMap.addMarker(tomarkerOptions);
					mGoogleMap.addPolyline(rectLine);
					frommarkeroptions.position(fromPosition);
					frommarkeroptions.draggable(true);
					mGoogleMap.addMarker(frommarkeroptions);
					// A fresh adapter re-reads the shared step list, so the rows match whatever
					// the list holds at this moment.
					datalist.setAdapter(new MyAdapter(MainActivity.this));
					// Both totals are read from the static strings in CommonUtilities, not
					// computed from the drawn points.
					totaldist.setText("Total dur :"+CommonUtilities.total_duration+" Toltal dis "+CommonUtilities.total_distance);
					
				}
				progressDialog.dismiss();
			}
		}
	@Override
	protected void onStop() 
	{
		super.onStop();
		// Finishing in onStop ends the activity whenever it leaves the screen. Coming back runs
		// onCreate again, which resets the step list and map setup.
		finish();
		
		
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.map_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		super.onOptionsItemSelected(item);
		// Only these four ids change mapType. Any other item falls through with the previous type.
		switch (item.getItemId()) {
		case R.id.normal_map:
			mapType = GoogleMap.MAP_TYPE_NORMAL ;
			break;
		case R.id.satellite_map:
			mapType = GoogleMap.MAP_TYPE_SATELLITE;
			break;
		case R.id.terrain_map:
			mapType = GoogleMap.MAP_TYPE_TERRAIN;
			break;
		case R.id.hybrid_map:
			mapType = GoogleMap.MAP_TYPE_HYBRID;
			break;

		}
		// The type is applied even when it did not change, and true is returned for every item.
		mGoogleMap.setMapType(mapType);
		return true;
	}
	/**
	 * Rows come from the static list_audio. Each entry is a map read by the keys cityname,
	 * kilometer, duration and direction.
	 */
	public class MyAdapter extends BaseAdapter
	{
		Context context;
		
		public MyAdapter(Context context)
		{
			this.context=context;
			
		}
		@Override
		public int getCount()
		{
			System.out.println("LIST OF SZIE "+CommonUtilities.list_audio.size());
			return CommonUtilities.list_audio.size();
		}
	
		@Override
		public Object getItem(int position) 
		{
			return CommonUtilities.list_audio.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// A recycled row view is reused and only inflated when none is passed in.
			if(convertView==null)
			{
				convertView=LayoutInflater.from(context).inflate(R.layout.listview_audio, null);
			}
			

			TextView title=(TextView)convertView.findViewById(R.id.title);
			TextView distance=(TextView)convertView.findViewById(R.id.distance);
			TextView duration=(TextView)convertView.findViewById(R.id.duration);
			ImageView direc=(ImageView)convertView.findViewById(R.id.list_image);
			title.setText(CommonUtilities.list_audio.get(position).get("cityname"));
			distance.setText(CommonUtilities.list_audio.get(position).get("kilometer"));
			duration.setText(CommonUtilities.list_audio.get(position).get("duration"));
			System.out.println("dire "+CommonUtilities.list_audio.get(position).get("direction").toString());
			// The checks run in order and the first match wins. "roundabout" is matched
			// case-sensitively, the rest on lowercased text. For example, "Make a U-turn to the
			// left" lowercases to contain "u-turn" and gets the u_turn icon, even though it also
			// contains "left".
			if (CommonUtilities.list_audio.get(position).get("direction").contains("roundabout")) 
			{
				System.out.println("roundabout");
				direc.setBackgroundResource(R.drawable.roundabout);
			}
			else if (CommonUtilities.list_audio.get(position).get("direction").toLowerCase().contains("u-turn"))
			{
				System.out.println("u-turn");
				direc.setBackgroundResource(R.drawable.u_turn);
			}
			else if (CommonUtilities.list_audio.get(position).get("direction").toLowerCase().contains("left")) 
			{
				System.out.println("left");
				direc.setBackgroundResource(R.drawable.left);
			}
			else if (CommonUtilities.list_audio.get(position).get("direction").toLowerCase().contains("right")) 
			{
				System.out.println("right");
				direc.setBackgroundResource(R.drawable.right);
			}
			else 
			{
				System.out.println("blank");
				direc.setBackgroundResource(R.drawable.ic_launcher);
			}
			return convertView;
		}
	}
}
