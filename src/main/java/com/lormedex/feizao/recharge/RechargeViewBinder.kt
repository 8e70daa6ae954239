/*
 * Binds one Triple to a recharge cell: third (coins) and second (label) fill the two texts. A tap
 * posts a RechargeValueEvent on the default EventBus instead of calling back, so any subscriber
 * can react to the choice.
 */
package com.lormedex.feizao.recharge

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.R
import me.drakeet.multitype.ItemViewBinder
import org.greenrobot.eventbus.EventBus

/**
 * One amount of the recharge list (money, its label, the coins it buys); a tap chooses it.
 */
class RechargeViewBinder(activity: Activity) :
    ItemViewBinder<Triple<String, String, String>, RechargeViewBinder.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! fails at once with a NullPointerException if the layout lacks the view.
         */
        val coinText: TextView = itemView.findViewById(R.id.tv_recharge_coin)!!
        val moneyText: TextView = itemView.findViewById(R.id.tv_recharge_money)!!
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_recharge_value, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Triple<String, String, String>) {
        holder.coinText.text = item.third
        holder.moneyText.text = item.second
        holder.itemView.setOnClickListener {
            // first must parse as a decimal: "6" becomes 6.0f, while a non-numeric string makes
            // toFloat throw NumberFormatException on the tap.
            EventBus.getDefault().post(RechargeValueEvent(item.first.toFloat()))
        }
    }
}
