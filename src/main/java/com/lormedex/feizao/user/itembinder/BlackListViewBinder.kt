/*
 * Builds item_black_list rows for Person items in a MultiType adapter and leaves removal to the
 * owner. The binder only reports the uid and row index, so the caller decides when to unblock and
 * drop the item. The avatar loads through ImageLoaderManager with the screen as context, and
 * bg_user_default is passed for both drawable arguments.
 */
package com.lormedex.feizao.user.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.R
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.social.model.http.Person
import com.gj.basemodule.image.ImageLoaderManager
import me.drakeet.multitype.ItemViewBinder

/**
 * A blocked user: avatar, nickname, signature and a button that hands (uid, row) to onRemove.
 */
class BlackListViewBinder(private val context: BaseFragmentActivity,
                          private val onRemove: (uid: String, pos: Int) -> Unit) : ItemViewBinder<Person, BlackListViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
            ViewHolder(inflater.inflate(R.layout.item_black_list, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, person: Person) {
        holder.tvNickname.text = person.nickname
        holder.tvBio.text = person.signature
        ImageLoaderManager.getInstance().displayCircleResized(context, holder.ivAvatar, person.headPic,
                R.drawable.bg_user_default, R.drawable.bg_user_default)
        // adapterPosition is read at click time, not bind time, so the index stays current after
        // earlier rows were removed. It is RecyclerView.NO_POSITION (-1) if the row is already
        // leaving the list.
        holder.btnRemove.setOnClickListener { onRemove(person.uid, holder.adapterPosition) }
    }

    /**
     * Looks up the four views once per inflated row, so binding does no findViewById calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        val tvNickname: TextView = itemView.findViewById(R.id.tvNickname)
        val tvBio: TextView = itemView.findViewById(R.id.tvBio)
        val btnRemove: TextView = itemView.findViewById(R.id.btnRemove)
    }
}
