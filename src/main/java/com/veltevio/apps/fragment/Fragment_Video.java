/*
 * Loads a list of videos from Constant.VIDEO_API and shows them in a pull-to-refresh ListView;
 * tapping a row opens Activity_VideoDetails for that video. initview starts each load: offline it
 * shows the no-connection text, and online it runs MyTask, which downloads on an AsyncTask, parses
 * on a separate thread into arrayOfAllVideos, and then binds the adapter on the UI thread. The
 * adapter, the click handler and the parser all share arrayOfAllVideos, which each initview call
 * replaces. The selected video's ID travels to the details screen only through the static
 * Constant.VIDEO_ID.
 */
package com.veltevio.apps.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veltevio.apps.Constant;
import com.veltevio.apps.R;
import com.veltevio.apps.activity.Activity_VideoDetails;
import com.veltevio.apps.adapter.Adapter_Video;
import com.veltevio.apps.models.Item_Video;
import com.veltevio.apps.utils.JsonUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Video extends Fragment {

    /**
     * Rows backing the adapter. A new list is made on each initview call, and the parse thread
     * appends to it before the UI thread binds it, so each load starts from an empty list.
     */
    List<Item_Video> arrayOfAllVideos;
    ListView lsv_allphotos;
    Adapter_Video objAdapter;
    private Item_Video objAllBean;
    SwipeRefreshLayout swipeLayout;
    TextView noCnx;
    public AVLoadingIndicatorView avi;
    public FrameLayout frame;

    public Fragment_Video() {}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_video, container, false);

        lsv_allphotos = rootView.findViewById(R.id.lsv_allphotos);
        swipeLayout = rootView.findViewById(R.id.swipeToRefresh);
        noCnx = rootView.findViewById(R.id.no_cnx);
        avi = rootView.findViewById(R.id.loading);
        avi.setIndicator("LineScalePulseOutIndicator");
        avi.setIndicatorColor(ContextCompat.getColor(inflater.getContext(), R.color.colorPrimary));
        frame = rootView.findViewById(R.id.opacity);

        // The first load starts here, before the refresh listener exists; later loads come only
        // from a swipe.
        initview();

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clear the list before reloading
                setAdapterToListview(true);
                initview();
            }
        });
        return rootView;
    }

    /**
     * Runs both the first load and every swipe refresh. Online, the spinner is stopped later by
     * MyTask; offline, it is stopped here at once.
     */
    void initview() {
        arrayOfAllVideos = new ArrayList<>();
        if (JsonUtils.isNetworkAvailable(getActivity())) {
            Log.d("data_nouh", "Successfully connected to internet JSONUtils");
            noCnx.setVisibility(View.GONE);
            new MyTask().execute(Constant.VIDEO_API);
        } else {
            Log.d("data_nouh", "NO connection internet JSONUtils");
            noCnx.setVisibility(View.VISIBLE);
            // Binds the fresh empty list, so rows from an earlier load disappear while offline.
            setAdapterToListview(false);
            swipeLayout.setRefreshing(false);
        }
        // The listener is set again on every call; each new one replaces the last.
        lsv_allphotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes arrayOfAllVideos directly, which assumes the adapter's rows are
                // in the same order as that list.
                objAllBean = arrayOfAllVideos.get(position);
                // The intent below carries no extras, so this static field is the only place the
                // chosen ID is handed over.
                Constant.VIDEO_ID = objAllBean.getVideoId();
                Log.e("data_nouh","Fragment Video ID :" +objAllBean.getVideoId());
                Intent intent = new Intent(getActivity(), Activity_VideoDetails.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume can run with these still unset if the views were not inflated, so both are
        // checked before use.
        if (frame!=null &&avi!=null){
            frame.setVisibility(View.GONE);
            avi.setActivated(false);
        }

    }

    /**
     * When isLoading is true an empty list is shown. Otherwise the adapter wraps arrayOfAllVideos
     * itself. Nothing is bound while the fragment is detached.
     */
    public void setAdapterToListview(boolean isLoading) {

        if (getActivity() != null) {
            Log.d("data_nouh", "setAdapterToListView video ");
            if (isLoading) {
                objAdapter = new Adapter_Video(getActivity(), R.layout.lsv_item_video, new ArrayList<>());
            } else {
                objAdapter = new Adapter_Video(getActivity(), R.layout.lsv_item_video, arrayOfAllVideos);
            }
            lsv_allphotos.setAdapter(objAdapter);
        }
    }


    /**
     * Fetches the raw JSON off the UI thread; onPostExecute then either reports an empty reply or
     * hands parsing to a plain worker thread.
     */
    private class MyTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("data_nouh", "ON preExecute video");
        }

        protected String doInBackground(String... urls) {
            return JsonUtils.getJSONString(urls[0]);
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            Log.d("data_nouh", "ON Progresse ... video");

            // A null or zero-length reply counts as no data: the message is shown and the spinner
            // stopped, and the list stays as it was.
            if (result == null || result.length() == 0) {
                noCnx.setVisibility(View.VISIBLE);
                noCnx.setText(R.string.show_no_data_fond);
                swipeLayout.setRefreshing(false);
            } else {
                // JSON parsing runs on this extra thread so a large reply does not block the UI
                // thread; only binding and spinner updates go back through runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d("data_nouh", "ON Progresse ... video 2");
                            final JSONObject jsonObj = new JSONObject(result);
                            // The reply must hold a top-level "wallpaperapp" array whose entries
                            // have "vid_Title", "id" and "vid_images"; a missing key makes
                            // getString throw JSONException and jumps to the catch.
                            JSONArray dataJsonArr = jsonObj.getJSONArray("wallpaperapp");
                            for (int i = 0; i < dataJsonArr.length(); i++) {
                                JSONObject obj = dataJsonArr.getJSONObject(i);

                                Item_Video itemVideo = new Item_Video();
                                itemVideo.setVideoTitle(obj.getString("vid_Title"));
                                itemVideo.setVideoId(obj.getString("id"));
                                itemVideo.setVideoImage(obj.getString("vid_images"));
                                Log.d("data_nouh", "... VIDEO_ITEM_ID ..." + obj.getString("id"));
                                arrayOfAllVideos.add(itemVideo);
                            }
                            // If the fragment was detached while parsing, there is no activity to
                            // post to, so the parsed rows are dropped unshown.
                            final Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    Log.d("data_nouh", "ON Progresse ... video 3");
                                    // Rebinds the adapter to the filled arrayOfAllVideos, so the
                                    // list shows the rows appended above.
                                    setAdapterToListview(false);
                                    swipeLayout.setRefreshing(false);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that does not parse ends the load as an empty one does.
                            final Activity errorActivity = getActivity();
                            if (errorActivity != null) {
                                errorActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        noCnx.setVisibility(View.VISIBLE);
                                        noCnx.setText(R.string.show_no_data_fond);
                                        swipeLayout.setRefreshing(false);
                                    }
                                });
                            }
                        }
                    }
                }).start();
            }
        }

    }
}
