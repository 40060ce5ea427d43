/*
 * Binds ListElements_Eventos items to card_videos cards: each card shows the event title and
 * creation date, a preview image and a video taken from the item's URL. On each bind the item's
 * Color_contorno is applied as the background resource of Img_card. The preview is loaded with
 * Picasso from a fixed address, the same for every item, falling back to the cubo drawable if
 * loading fails. The video is given a controller anchored to it and starts playing as soon as it
 * is prepared.
 */
package com.example.alfarosa.lista;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.alfarosa.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ListAdapter_Eventos extends RecyclerView.Adapter<ListAdapter_Eventos.ViewHolder>{

    public Context context;
    public List<ListElements_Eventos> mData ;
    public LayoutInflater mInflater;
    public ListAdapter_Eventos(Context context, List<ListElements_Eventos> mData) {
        this.context = context;
        this.mData = mData;
        this.mInflater = LayoutInflater.from(context);
    }
    private View.OnClickListener listener;

    @Override
    public int getItemCount() {

        return mData.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Uses the card_videos layout, which must contain the cv, Img_card, videoView, Txt_evento,
        // Txt_Fecha_creada and preview_video ids looked up in ViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_videos, parent, false);
        return new ViewHolder(view);
    }
    public void setItem( List<ListElements_Eventos> mData){
        // Swaps the list reference only; the caller must call one of the notify methods
        // afterwards, or RecyclerView keeps showing the old rows.
        this.mData=mData;
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Attaches the slide animation on every bind, so cards animate again when they scroll back
        // into view.
        holder.cv.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide));
        holder.bindData(mData.get(position));
        Log.e("Pocicion completa",""+getItemCount());
        Log.e("Pocicion actual:",""+position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView Txt_evento, Txt_Fecha_creada,Txt_Duracion;
        ImageView Img_card;
        CardView cv;
        ImageView preview_video;
        VideoView videoView;

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.cv = itemView.findViewById(R.id.cv);
            this.Img_card = itemView.findViewById(R.id.Img_card);
            this.videoView = itemView.findViewById(R.id.videoView);
            this.Txt_evento = itemView.findViewById(R.id.Txt_evento);
            this.Txt_Fecha_creada = itemView.findViewById(R.id.Txt_Fecha_creada);
            this.preview_video = itemView.findViewById(R.id.preview_video);

        }
        public void bindData(final ListElements_Eventos objeto){
            this.Img_card.setBackgroundResource(objeto.getColor_contorno());
            this.Txt_evento.setText(objeto.getEvento());
            this.Txt_Fecha_creada.setText(objeto.getFecha_creada());
                System.out.println(objeto.getVide_url());
            // Any exception thrown while setting up the preview or the video is caught and its
            // message logged; the title, date and background set above stay in place.
            try{

                //Imagen
                    Picasso.get().load("https://cdn.hobbyconsolas.com/sites/navi.axelspringer.es/public/styles/hc_1440x810/public/media/image/2020/04/astro-robot-ps5-1920415.jpg?h=d1cb525d&itok=NpaKRK-Q").error(R.drawable.cubo).into(preview_video);

                // A new controller is built on every bind and anchored to the card's VideoView so
                // that it shows over that video.
                MediaController mediaController = new MediaController(context);
                mediaController.setAnchorView(videoView);
                Uri uri = Uri.parse(objeto.getVide_url());
                videoView.setMediaController(mediaController);
                videoView.setVideoURI(uri);
                // Replaces any listener from an earlier bind, so a recycled card starts only its
                // current video.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        Log.d("videoView", "ready to play");
                        videoView.start();
                    }
                });
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Log.d("videoView", "completed");
                    }
                });
            }catch (Exception e){
                Log.e("Excepcion",""+e.getMessage());
            }
        }
    }


}
