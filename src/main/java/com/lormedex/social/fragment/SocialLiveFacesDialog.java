/*
 * Shows the faces passed to newInstance in a four-column grid. Tapping a cell sends that face's id
 * over the live web socket and closes the dialog. The faces list is filled when the instance is
 * built and is read by the inner adapter, so it must hold its entries before the view is created.
 */
package com.lormedex.social.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lormedex.feizao.live.model.http.LiveFace;
import com.lormedex.feizao.websocket.live.LiveWebSocketManager;
import com.lormedex.social.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Seat face picker: a grid of the room's faces; tapping one sends it to the room and closes the
 * picker. The other seats see it through the "onSendAnimFace" push (LiveFacesFragment).
 */
public class SocialLiveFacesDialog extends DialogFragment {

    /**
     * Filled by copying the caller's list in newInstance, so later changes to that list do not
     * reach the grid. The adapter reads it by position, so its order is the grid order.
     */
    private final List<LiveFace> faces = new ArrayList<>();

    /**
     * faces must not be null, because addAll walks it. isUser is stored in the arguments under
     * EXTRA_USER.
     */
    public static SocialLiveFacesDialog newInstance(List<LiveFace> faces, boolean isUser) {
        SocialLiveFacesDialog dialog = new SocialLiveFacesDialog();
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_USER", isUser);
        dialog.setArguments(args);
        dialog.faces.addAll(faces);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_social_live_faces, container, false);
        RecyclerView facesView = root.findViewById(R.id.rv_faces);
        // Uses four columns, so ten faces fill rows of 4, 4 and 2.
        facesView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        facesView.setAdapter(new FaceAdapter());
        return root;
    }

    /**
     * getDialog() is null before the dialog is created, so this returns false then instead of
     * throwing.
     */
    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    /**
     * Sends first and then dismisses at once. The picker does not wait for any reply to the send.
     */
    private void onFaceClick(LiveFace face) {
        LiveWebSocketManager.getInstance().sendAnimFace(face.id);
        dismiss();
    }

    private class FaceAdapter extends RecyclerView.Adapter<FaceHolder> {
        @NonNull
        @Override
        public FaceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FaceHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_social_live_face, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FaceHolder holder, int position) {
            LiveFace face = faces.get(position);
            holder.name.setText(face.name);
            Glide.with(holder.icon).load(face.pic).into(holder.icon);
            // The listener captures the face for this position, so when a recycled holder is bound
            // again its click is replaced with the new face.
            holder.itemView.setOnClickListener(v -> onFaceClick(face));
        }

        @Override
        public int getItemCount() {
            return faces.size();
        }
    }

    private static class FaceHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        FaceHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_face);
            name = itemView.findViewById(R.id.tv_face_name);
        }
    }
}
