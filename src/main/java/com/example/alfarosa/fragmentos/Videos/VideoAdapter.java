/*
 * Shows a growing list of video cards and fetches more of them on demand. Binding the last card
 * triggers a GET for more videos. Its JSON reply is parsed into new VideoItem entries, which are
 * appended to the list shared with the caller and announced to RecyclerView as a range insert. The
 * cargando flag is set before each request and cleared in both the success and error listeners; it
 * is the only thing that stops a second page request while one is pending. Each VideoHolder loads
 * its item's video when bound, hides its progress bar once the player is prepared and starts
 * playback straight away.
 */
package com.example.alfarosa.fragmentos.Videos;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.alfarosa.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {
    int stopPosition = 0;
    /**
     * True from the moment a page request is queued until its reply or error arrives;
     * onBindViewHolder checks it so that repeated binds of the last card fire only one request.
     */
    boolean cargando = false;
    Context context;
    /**
     * The caller's list itself, not a copy: page replies append to it directly, so the caller sees
     * the added items as well.
     */
    private List<VideoItem> videoItems;
    public VideoAdapter(List<VideoItem> videoItems, Context context) {
        this.videoItems = videoItems;
        this.context = context;
    }
    @NonNull
    @Override

    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.card_videos,parent,false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
        holder.setVideoData(videoItems.get(position));
        Log.e("Count","Count"+getItemCount());
        Log.e("Count","COUNT"+position);
        //al mostrar el ultimo video se piden mas al servidor
        if((position+1)==getItemCount() && !cargando){
            Log.e("Count","ID"+videoItems.get(position).VideoDescripcion);
            // The last item's VideoDescripcion is sent as the id parameter; for items added by a
            // page reply, that field holds the reply's "id" value. Example: with 10 items, binding
            // position 9 gives 9+1 == 10, which fires the request.
            get_more_data_videos(videoItems.get(position).VideoDescripcion);
        }
    }

    @Override
    public int getItemCount() {
        return videoItems.size();
    }
    /**
     * Builds a new request queue on every call, so every paging request gets its own queue bound
     * to this context; the queue is stopped once the reply or the error has come in.
     */
    public void get_more_data_videos(String ID){
        cargando = true;
        RequestQueue mQueue = Volley.newRequestQueue(context);
        // The URL is the cnx_more_videos string resource followed by "?id=" and ID as it stands,
        // with no URL encoding, so ID must already be URL-safe.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, context.getString(R.string.cnx_more_videos)+"?id="+ID,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Cleared before parsing, so a malformed reply does not block later
                        // paging; the next bind of the last card simply asks again.
                        cargando = false;
                        // The queue was built for this one request, so it is stopped in both
                        // listeners once that request has finished.
                        mQueue.stop();
                        try{
                            JSONObject mainObject;
                            String nombre_video,id_movimiento,url;
                            Log.e("Response_server",response);
                            mainObject = new JSONObject(response);
                            // A reply without a "videos" array throws JSONException here; the
                            // exception is caught below and nothing is added.
                            JSONArray jsonArray = mainObject.getJSONArray("videos");

                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                //nombre del video sin prefijo ni extension
                                nombre_video = jsonObject.getString("nombre");
                                // Keeps the text between the first '_' and the first '.'. Example:
                                // "clip_salto.mp4" has '_' at 4 and '.' at 10, so substring(5, 10)
                                // gives "salto".
                                nombre_video= nombre_video.substring(nombre_video.indexOf("_")+1,nombre_video.indexOf("."));
                                id_movimiento = jsonObject.getString("id");
                                url = jsonObject.getString("ruta");
                                // Arguments map to url, title and description: the cnx_server_name
                                // string resource plus "ruta" becomes the URL, the trimmed name
                                // becomes the title, and the "id" value is stored as the
                                // description that later pages send.
                                videoItems.add(new VideoItem(context.getString(R.string.cnx_server_name)+url, nombre_video, id_movimiento));

                            }
                            // Items were appended at the end, so the range starts at the new size
                            // minus the count added. Example: 5 items plus 3 new gives size 8, so
                            // the range starts at 5 with a count of 3.
                            notifyItemRangeInserted(videoItems.size()-jsonArray.length(), jsonArray.length());


                        }catch(JSONException ex){
                            ex.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cargando = false;
                mQueue.stop();
                Log.e("Response_server_error",""+error);
            }
        }){
            // These headers go with every paging request.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type","application/x-www-form-urlencoded");
                headers.put("Accept","application/json");
                return headers;
            }
        };
        mQueue.add(stringRequest);
    }
    static class VideoHolder extends RecyclerView.ViewHolder{

        private Handler updateHandler = new Handler();
        VideoView videoView;
        TextView textVideoTilte;
        TextView textVideoDescripcion;
        ProgressBar videoProgresbar;

        public VideoHolder(@NonNull View itemView) {
            super(itemView);
            videoView = itemView.findViewById(R.id.videoView);
            textVideoTilte = itemView.findViewById(R.id.TectVideoTitle);
            textVideoDescripcion = itemView.findViewById(R.id.textVideodescripcion);
            videoProgresbar = itemView.findViewById(R.id.VideoProgressBar);
       }
        void setVideoData(VideoItem videoItem){
            // Shown on every bind and hidden only in onPrepared, so a recycled card shows progress
            // until its new video is ready.
            videoProgresbar.setVisibility(View.VISIBLE);
            textVideoTilte.setText(videoItem.videoTitle);
            textVideoDescripcion.setText(videoItem.VideoDescripcion);
            videoView.setVideoPath("https://media-server.example"+videoItem.videoUrl);

            // A new controller is created on each bind and replaces the one from this holder's
            // previous item.
            MediaController mediaController = new MediaController(videoView.getContext());
            videoView.setMediaController(mediaController);

            // Setting the listener replaces any listener from an earlier bind, so a recycled
            // holder reacts only to its current video.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    videoProgresbar.setVisibility(View.GONE);
                    // Playback starts as soon as the video is prepared, with no user action.
                    mediaPlayer.start();
                    Log.e("Prepared","READY");
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    Log.e("Completion","READY complemention");
                }
            });
        }
    }

}
