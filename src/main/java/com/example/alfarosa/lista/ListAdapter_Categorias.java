/*
 * Binds ListElements_Categoria items to card_categorias cards. Each card shows a category title, a
 * description that expands or collapses when tapped, and a background resource taken from the
 * item. Tapping or long-pressing a card shows a short toast. getItemViewType returns the position,
 * so every position is its own view type; holders are therefore only reused for the same position,
 * and each new position inflates a fresh card.
 */
package com.example.alfarosa.lista;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.alfarosa.R;

import java.util.List;

public class ListAdapter_Categorias extends RecyclerView.Adapter<ListAdapter_Categorias.ViewHolder> implements View.OnClickListener{

    public Context context;
    public List<ListElements_Categoria>  mData ;
    public LayoutInflater mInflater;
    public ListAdapter_Categorias(Context context,  List<ListElements_Categoria> mData) {
        this.context = context;
        this.mData = mData;
        this.mInflater = LayoutInflater.from(context);
    }
    @Override
    public int getItemViewType(int position) {
        // Example: positions 0 and 1 report view types 0 and 1, so a holder that scrolls off at
        // position 0 can only be reused to show position 0 again.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public int getItemCount() {

        return mData.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_categorias, parent, false);
        // The adapter's own empty onClick is attached here, but onBindViewHolder later sets a new
        // click listener on the same view, which replaces it.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Attaches the slide animation on every bind, including rebinds as cards scroll back into
        // view.
        holder.cv.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide));
        holder.bindData(mData.get(position));

        //------ACCION DEL ITEM---------
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "Click", Toast.LENGTH_SHORT).show();
            }
        });
        // Returning true consumes the long press, so the plain click toast does not also fire.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(context, "Long click", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }
    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView Txt_categoria, Txt_descripcion;
        ImageView Img_card;
        CardView cv;
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.cv = itemView.findViewById(R.id.cv);
            this.Img_card = itemView.findViewById(R.id.Img_card);
            this.Txt_categoria = itemView.findViewById(R.id.Txt_categoria);
            this.Txt_descripcion = itemView.findViewById(R.id.Txt_descripcion);


        }
        public void bindData(final ListElements_Categoria objeto){
            // The item's Color_contorno is used as a drawable resource id for the image's
            // background.
            this.Img_card.setBackgroundResource(objeto.getColor_contorno());
            this.Txt_descripcion.setText(objeto.getInformación());
            this.Txt_categoria.setText(objeto.getCategoria());

            //al tocar la descripcion se expande o se contrae
            Txt_descripcion.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {

                    // Resolves the framework arrow drawables by name; getIdentifier returns 0 if a
                    // name is not found, and 0 passed to setCompoundDrawablesWithIntrinsicBounds
                    // shows no drawable.
                    int down = context.getResources().getIdentifier("@android:drawable/arrow_down_float", null, context.getPackageName());
                    int up   = context.getResources().getIdentifier("@android:drawable/arrow_up_float", null, context.getPackageName());

                    Log.e("Uri obtenido","ESTO: "+Txt_descripcion.getMaxLines());
                    // Toggles on the current line limit: a one-line description expands to 150
                    // lines and shows the down arrow; any other limit collapses it to one line and
                    // shows the up arrow. The first tap therefore collapses the text unless the
                    // layout already starts it at one line.
                    if(Txt_descripcion.getMaxLines()==1){
                        Txt_descripcion.setCompoundDrawablesWithIntrinsicBounds(down,0,0,0);
                        Txt_descripcion.setMaxLines(150);
                    }
                    else {
                        Txt_descripcion.setCompoundDrawablesWithIntrinsicBounds(up,0,0,0);
                        Txt_descripcion.setMaxLines(1);
                    }

                }
            });
        }
    }

    @Override
    public void onClick(View v) {


    }
}
