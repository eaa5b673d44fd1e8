/*
 * Shows the signed-in Facebook user's photo albums in a two-column grid. When the view is created
 * it shows a blocking progress dialog and reads a preference flag keyed by the profile id. If the
 * flag is set it fetches the albums. Otherwise it first POSTs a registration, and on success or an
 * "already exists" reply it sets the flag and then fetches. The fetch appends to mAlbumList, the
 * same list the adapter was built over, so adding to it and calling notifyDataSetChanged refreshes
 * the grid. A tap opens the detail screen for a result, and a returned update flag clears the list
 * and fetches again.
 */
package com.britetro.facebookgallery.ui.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.britetro.facebookgallery.R;
import com.britetro.facebookgallery.adapters.GridAlbumAdapter;
import com.britetro.facebookgallery.models.AlbumServer;
import com.britetro.facebookgallery.models.comment.Photo;
import com.britetro.facebookgallery.ui.activities.AlbumDetailActivity;
import com.britetro.facebookgallery.utils.ApiRequestUtil;
import com.britetro.facebookgallery.utils.Constant;
import com.britetro.facebookgallery.utils.DialogUtils;
import com.britetro.facebookgallery.utils.SharedPreferencesUtils;
import com.facebook.AccessToken;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the grid adapter's click listener, so taps arrive in onItemClick with the
 * adapter position.
 */
public class ListAlbumFragment extends Fragment implements GridAlbumAdapter.ItemClickListener {
    private final static String TAG = ListAlbumFragment.class.getSimpleName();
    /**
     * Title of the first album, which holds the signed-in user's own photos.
     */
    public final static String NAME_YOU = "You";
    /**
     * Title pattern for friend albums; a friend with username "u1" gets the title "with u1".
     */
    private final static String NAME_FORMAT = "with %s";
    /**
     * Intent extra key under which the tapped AlbumServer is handed to the detail screen.
     */
    public final static String KEY_ALBUM = "album";
    /**
     * Boolean extra read from the detail screen's result; when it is true the whole album list is
     * reloaded.
     */
    public final static String KEY_UPDATE_ALBUM = "update_album";
    /**
     * Passed to startActivityForResult and matched again in onActivityResult to recognise the
     * detail screen's reply.
     */
    private final static int REQUEST_CODE_ALBUM_DETAIL = 2377;

    private GridAlbumAdapter mAdapter;
    /**
     * Created once in onViewCreated and reused by the reload path in onActivityResult, so every
     * request callback expects it to exist.
     */
    private ProgressDialog mDialog;

    /**
     * The adapter keeps this exact list instance, so it must be changed in place (clear/add) and
     * never reassigned, or the grid would stop reflecting it.
     */
    private List<AlbumServer> mAlbumList = new ArrayList<>();

    public static ListAlbumFragment newInstance() {
        ListAlbumFragment fragment = new ListAlbumFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_album, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before any request is queued so that mAdapter exists by the time a response calls
        // notifyDataSetChanged.
        setupRecycleView(view);

        mDialog = new ProgressDialog(getActivity());
        mDialog.setMessage("Loading");
        // Not cancelable, so the dialog stays up until a response or error callback dismisses it.
        mDialog.setCancelable(false);
        mDialog.show();

        SharedPreferences sharedPref = getActivity().getSharedPreferences(Constant.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // The flag records that registration with the server already succeeded for this profile
        // id; it defaults to false on a first run. This line and the calls below rely on a current
        // Facebook profile and access token being present.
        boolean hasRegisteredUser = sharedPref.getBoolean(Profile.getCurrentProfile().getId(), false);

        if (hasRegisteredUser) {
            getUserAlbums();
        } else {
            registerUser(Profile.getCurrentProfile().getId(), AccessToken.getCurrentAccessToken().getToken());
        }
    }

    private void setupRecycleView(View view) {
        RecyclerView rvAlbum = (RecyclerView) view.findViewById(R.id.rv_album);
        // A fixed two columns; the layout manager fills cells left to right, row by row.
        int numberOfColumns = 2;
        rvAlbum.setLayoutManager(new GridLayoutManager(getActivity(), numberOfColumns));
        // Lets RecyclerView skip re-measuring itself when items change, since its size does not
        // depend on the adapter's content.
        rvAlbum.setHasFixedSize(true);
        mAdapter = new GridAlbumAdapter(getActivity(), mAlbumList);
        mAdapter.setClickListener(this);
        rvAlbum.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        AlbumServer albumServer = mAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), AlbumDetailActivity.class);
        // The album travels inside the intent, so the detail screen reads it back under the same
        // KEY_ALBUM key.
        intent.putExtra(KEY_ALBUM, albumServer);

        startActivityForResult(intent, REQUEST_CODE_ALBUM_DETAIL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked; any reply that carries data with the update flag set triggers
        // a reload. data is null when the detail screen finishes without returning an intent.
        if (requestCode == REQUEST_CODE_ALBUM_DETAIL && data != null) {
            boolean update = data.getBooleanExtra(KEY_UPDATE_ALBUM, false);

            if (update) {
                mDialog.show();
                // getUserAlbums only appends, so the list must be emptied first or every album
                // would appear twice after the reload.
                mAlbumList.clear();
                mAdapter.notifyDataSetChanged();
                getUserAlbums();
            }
        }
    }

    /**
     * GETs the album data for the current profile. On success it builds one "You" album and then
     * one album per friend, appends them to mAlbumList and refreshes the grid.
     */
    private void getUserAlbums() {
        Log.i(TAG, "getUserAlbums start:" + Profile.getCurrentProfile().getId());
        RequestQueue queue = ApiRequestUtil.getInstance().getRequestQueue(getActivity());
        String url = String.format(Locale.US, Constant.API_GET_USER_ALBUMS, Profile.getCurrentProfile().getId());

        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "Response:" + response.toString());
                        // Past this point getActivity and the dialog are used, so a detached
                        // fragment stops here.
                        if (!isAdded()) { // the user left the screen before the answer came
                            return;
                        }
                        try {
                            // A code of 0 means the server reported a failure; its message is
                            // shown and the list is left as it was.
                            if (response.getInt("code") == 0) {
                                mDialog.dismiss();
                                Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_LONG).show();
                            } else {
                                // Stores the server-side username through the shared preferences
                                // helper so other code can read it later.
                                SharedPreferencesUtils.getInstance().saveString(Constant.SharedKey.USERNAME, response.getJSONObject("result").getString("username"));

                                // The "You" album is keyed by the user's own profile id and is
                                // always added first, even when the user has no photos.
                                AlbumServer youAlbum = new AlbumServer(Profile.getCurrentProfile().getId(), NAME_YOU);
                                // Reads result.photos.you, an array whose entries each carry
                                // photo_id and link.
                                JSONArray jayPhotos = response.getJSONObject("result").getJSONObject("photos").getJSONArray("you");

                                for (int i = 0; i < jayPhotos.length(); i++) {
                                    JSONObject jObjPhoto = jayPhotos.getJSONObject(i);
                                    youAlbum.addPhoto(new Photo(jObjPhoto.getString("photo_id"), jObjPhoto.getString("link")));
                                }
                                mAlbumList.add(youAlbum);

                                // Reads result.photos.friend; each entry has fb_id, username and
                                // its own photos array with the same photo_id/link shape.
                                JSONArray jayFriendAlbums = response.getJSONObject("result").getJSONObject("photos").getJSONArray("friend");

                                for (int i = 0; i < jayFriendAlbums.length(); i++) {
                                    JSONObject jObjAlbum = jayFriendAlbums.getJSONObject(i);
                                    AlbumServer friendAlbum = new AlbumServer(jObjAlbum.getString("fb_id"), String.format(NAME_FORMAT, jObjAlbum.getString("username")));

                                    JSONArray jayFrPhotos = jObjAlbum.getJSONArray("photos");

                                    for (int j = 0; j < jayFrPhotos.length(); j++) {
                                        JSONObject jObjPhoto = jayFrPhotos.getJSONObject(j);
                                        friendAlbum.addPhoto(new Photo(jObjPhoto.getString("photo_id"), jObjPhoto.getString("link")));
                                    }

                                    mAlbumList.add(friendAlbum);
                                }
                                mDialog.dismiss();
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // Albums already appended before the bad field stay in the list and
                            // are still shown. For example, if the third friend entry is
                            // malformed, the "You" album and the first two friend albums appear,
                            // and the half-built third album is dropped.
                            e.printStackTrace();
                            mDialog.dismiss();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG, "Error.Response:" + error.toString() + "_" + error.getMessage());
                        if (!isAdded()) { // the user left the screen before the answer came
                            return;
                        }
                        mDialog.dismiss();
                        DialogUtils.showNoticeDialog(getFragmentManager());
                    }
                }
        );
        // Initial timeout 0 ms, at most one retry, and a backoff multiplier of 1, so the timeout
        // is not stretched between attempts.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));

        queue.add(getRequest);
    }

    /**
     * Registers the Facebook id and access token with the server. It then marks the user as
     * registered and loads the albums, or stops on a server-reported failure.
     */
    private void registerUser(final String userId, String accessToken) {
        Log.i("registerUser", userId);
        RequestQueue queue = ApiRequestUtil.getInstance().getRequestQueue(getActivity());

        Map<String, String> params = new HashMap<>();
        params.put("fb_id", userId);
        params.put("access_token", accessToken);

        // The body becomes {"fb_id": userId, "access_token": accessToken}.
        JSONObject parameters = new JSONObject(params);

        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, Constant.API_REGISTER_USER, parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Response", response.toString());
                        if (!isAdded()) { // the user left the screen before the answer came
                            return;
                        }
                        try {
                            // A code of 0 normally stops here. The one exception is the "user
                            // exists" message, which falls through and is treated like a
                            // successful registration.
                            if(response.getInt("code") == 0) {
                                mDialog.dismiss();
                                Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_LONG).show();

                                if (!Constant.MSG_REGIST_USER_EXIST.equals(response.getString("message"))) {
                                    return;
                                }
                            }
                            SharedPreferences sharedPref = getActivity().getSharedPreferences(Constant.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
                            // Once this is written, later visits read true at onViewCreated and go
                            // straight to getUserAlbums, skipping registration.
                            sharedPref.edit().putBoolean(userId, true).apply();
                            getUserAlbums();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", error.toString() + "_" + error.getMessage());
                        if (!isAdded()) { // the user left the screen before the answer came
                            return;
                        }
                        mDialog.dismiss();
                        DialogUtils.showNoticeDialog(getActivity().getSupportFragmentManager());
                    }
                }
        );
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));

        queue.add(postRequest);
    }

}
