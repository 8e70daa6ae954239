/*
 * Shows a dialog with two ranked lists of users for a room's PK, loaded in one request when the
 * dialog is created. The left users fill the allies list and the right users fill the enemy list,
 * each with its own adapter and its own binder. If both lists are empty, an empty message replaces
 * the list titles. The request's disposable is kept so that dismiss() can drop a response that has
 * not arrived yet.
 */
package com.lormedex.social.pk.widget

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.common.observer.ApiObserver
import com.lormedex.feizao.live.api.LiveRoomApi2
import com.lormedex.feizao.live.model.SocialPKInfo
import com.lormedex.feizao.live.model.SocialPKUser
import com.lormedex.social.R
import com.lormedex.social.itembinder.SocialPKContributeViewBinder
import com.gj.basemodule.ui.dialog.BaseDialog
import io.reactivex.disposables.Disposable
import me.drakeet.multitype.MultiTypeAdapter

class SocialPKContributeDialog(context: Context, private val rid: String?) :
    BaseDialog(context, R.style.base_dialog) {
    private var disposable: Disposable? = null
    private lateinit var alliesAdapter: MultiTypeAdapter
    private lateinit var enemyAdapter: MultiTypeAdapter

    /**
     * This is read once in onCreate when the binders are built, so it must be set before the
     * dialog is first shown; assigning it later does not reach the rows.
     */
    var block: ((SocialPKUser) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_social_pk_contribute)
        alliesAdapter = MultiTypeAdapter()
        enemyAdapter = MultiTypeAdapter()
        // Both sides use the same binder class, with true passed for the allies list and false for
        // the enemy list.
        alliesAdapter.register(
            SocialPKUser::class.java,
            SocialPKContributeViewBinder(true, block)
        )
        enemyAdapter.register(
            SocialPKUser::class.java,
            SocialPKContributeViewBinder(false, block)
        )
        findViewById<RecyclerView>(R.id.rcPKAllies).adapter = alliesAdapter
        findViewById<RecyclerView>(R.id.rcPKEnemy).adapter = enemyAdapter
        findViewById<RecyclerView>(R.id.rcPKAllies).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rcPKEnemy).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        getData()
    }

    private fun getData() {
        // With a null rid, no request is made, and the empty message and titles keep their layout
        // visibility.
        rid?.let {
            LiveRoomApi2.getInstance().getSocialPKInfo(it)
                .subscribe(object : ApiObserver<SocialPKInfo>() {
                    override fun onSubscribe(d: Disposable) {
                        // Stored so that dismiss() can dispose of the request while it is still in
                        // flight.
                        disposable = d
                    }

                    override fun onSuccess(info: SocialPKInfo) {

                        // Null lists from the response become empty ones, so setItems always
                        // receives two lists.
                        val allies: List<SocialPKUser?> =
                            info.leftUsers ?: ArrayList<SocialPKUser>()
                        val enemy: List<SocialPKUser?> =
                            info.rightUsers ?: ArrayList<SocialPKUser>()

                        setItems(allies, enemy)
                    }
                })
        }
    }

    private fun setItems(allies: List<*>, enemy: List<*>) {
        // The empty message shows only when both sides are empty. If just one side has users, both
        // titles still show and the other list renders no rows.
        if (allies.isEmpty() && enemy.isEmpty()) {
            findViewById<TextView>(R.id.tvPKRankEmpty).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvEnemyTitle).visibility = View.GONE
            findViewById<TextView>(R.id.tvAlliesTitle).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvPKRankEmpty).visibility = View.GONE
            findViewById<TextView>(R.id.tvEnemyTitle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvAlliesTitle).visibility = View.VISIBLE
            alliesAdapter.setItems(allies)
            alliesAdapter.notifyDataSetChanged()
            enemyAdapter.setItems(enemy)
            enemyAdapter.notifyDataSetChanged()
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Disposing here stops a late response from calling setItems on a dialog that is already
        // closed.
        disposable?.let {
            if (!it.isDisposed) it.dispose()
        }
    }
}
