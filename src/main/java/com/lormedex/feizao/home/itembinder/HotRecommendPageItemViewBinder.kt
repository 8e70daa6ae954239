/*
 * Renders one AnchorBean as a card in a multitype RecyclerView list, as either a live-room cover
 * or a recommend-service image, chosen by whether serviceQQ is null. The binder inflates the
 * layout, and on each bind it hands the item and its own isOfficial flag to the ViewHolder, which
 * keeps both in fields. The click listener is set once per holder and reads those fields at click
 * time. It then opens a social room or a live room, or shows one of two dialogs carrying the
 * service contact. bind must run before the first click, because data is lateinit.
 */
package com.lormedex.feizao.home.itembinder

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.R
import com.lormedex.feizao.android.util.Navigator
import com.lormedex.feizao.android.util.SpanUtils
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.model.AnchorBean
import com.lormedex.feizao.ui.CommonDialog
import com.gj.basemodule.common.Constants
import com.gj.basemodule.image.ImageLoaderManager
import jp.wasabeef.glide.transformations.CropTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_hot_recommend_page_item.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.image.ImageManager
import tv.zenlemex.core.util.AndroidUtils

/**
 * isOfficial is fixed for the binder's lifetime and is passed into every bind, so all service
 * cells from one binder open the same kind of dialog.
 */
class HotRecommendPageItemViewBinder(private val isOfficial: Boolean) : ItemViewBinder<AnchorBean, HotRecommendPageItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): HotRecommendPageItemViewBinder.ViewHolder {
        val view = inflater.inflate(R.layout.item_hot_recommend_page_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: HotRecommendPageItemViewBinder.ViewHolder, data: AnchorBean) {
        holder.bind(data, isOfficial)
    }


    /**
     * SPARSE_ARRAY caching makes the synthetic view lookups such as ivCover and tvTitle resolve
     * once per holder against containerView, which LayoutContainer provides.
     */
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Set only by bind; a click on a holder that was never bound would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var data: AnchorBean
        private var isOfficial: Boolean = false

        /**
         * Registered once when the holder is created rather than in bind, so a recycled holder
         * acts on whichever item was bound most recently.
         */
        init {
            containerView.setOnClickListener {
                // A null serviceQQ marks an ordinary anchor card, and a non-null one marks a
                // recommend-service card that opens a dialog instead of a room.
                if (data.serviceQQ == null) {
                    // The room type is decided from rid alone, and social rooms only need rid as a
                    // string.
                    if (Utils.isSocialLive(data.rid)) {
                        Navigator.openSocialRoomDefault(containerView.context, data.rid.toString())
                    } else {
                        toLiveMediaPlayerActivity(containerView.context, data)
                    }
                } else {
                    if (isOfficial) {
                        showOfficialServiceDialog(containerView.context, data.serviceQQ)
                    } else {
                        showActivityServiceDialog(containerView.context, data.serviceQQ)
                    }
                }

            }
        }


        /**
         * Both fields are assigned before any view work, so the click listener sees this item's
         * values even if image loading fails below.
         */
        fun bind(data: AnchorBean, official: Boolean) {
            this.isOfficial = official
            this.data = data
            if (data.serviceQQ == null) {
                ivServiceImage.visibility = View.GONE

                ImageLoaderManager.getInstance().displayWithPlaceholder(containerView.context, ivCover, data.headPic, Constants.COMMON_DISPLAY_IMAGE_CORNER_2)
                tvTag.setBackgroundDrawable(getRecommendTagBackground(containerView.context, data.recommendTagBgColor))
                tvTag.text = data.recommendTag
                // onlineNum is formatted into the person_count string resource to give the
                // audience label.
                tvAudienceCount.text = AndroidUtils.getFormattedString(R.string.person_count, data.onlineNum)
                tvTitle.text = data.announcement
                ivServiceImage.visibility = View.GONE
            } else {
                ivServiceImage.visibility = View.VISIBLE
                // Any exception from the image builder is swallowed, so the card still binds with
                // ivServiceImage visible.
                try {
                    ImageManager.getInstance().builder().load(R.drawable.icon_become_recommend).cropType(CropTransformation.CropType.CENTER).placeholder(R.drawable.icon_loading_mini).transformations(4).cornerType(RoundedCornersTransformation.CornerType.ALL).cornerRadius(Constants.COMMON_DISPLAY_IMAGE_CORNER_2).into(containerView.context, ivServiceImage)
                } catch (e: Exception) {

                }
            }
        }

        /**
         * Packs rid, the play URL and the head picture into a string map that
         * Navigator.openLiveRoom receives.
         */
        private fun toLiveMediaPlayerActivity(context: Context, anchor: AnchorBean) {
            val map = HashMap<String, String>()
            map["rid"] = anchor.rid.toString()
            map["videoPlayUrl"] = anchor.videoPlayUrl
            map["headPic"] = anchor.headPic
            Navigator.openLiveRoom(context, map)
        }


        private fun showOfficialServiceDialog(context: Context, qq: String) {
            // The qq value is put into connect_service through String.format. Touching outside
            // does not dismiss the dialog, but the dialog is still cancelable, so back dismisses
            // it.
            CommonDialog.Builder(context).setTitle(AndroidUtils.getString(R.string.up_to_recommend)).setGravity(Gravity.CENTER).setMessage(AndroidUtils.getString(R.string.connect_service).format(qq)).setCanceledOnTouchOutside(false).setCancelable(true).create().show()
        }


        private fun showActivityServiceDialog(context: Context, qq: String) {
            // Unlike the official dialog, this one keeps the default gravity and adds an i_know
            // positive button whose text is set here.
            CommonDialog.Builder(context).setTitle(AndroidUtils.getString(R.string.how_to_get_activity_recommend)).setMessage(buildDialogSpannedText(context, qq)).setCancelable(true).setPositiveText(AndroidUtils.getString(R.string.i_know)).create().show()
        }


        /**
         * Builds thirteen coloured segments in a fixed order. Each of the three methods
         * contributes its name (ff0071), its hint (333333), the shared method_time label (00a0e9)
         * and its own time text (333333). A final method_other line with qq formatted in comes
         * last.
         */
        private fun buildDialogSpannedText(context: Context, qq: String): Spanned {

            val spannableStringBuilder = SpannableStringBuilder()

            // method_time is created three times so each append gets its own span instance,
            // instead of one SpannableString being appended repeatedly.
            val dialogTime1: SpannableString = SpanUtils.createColorResStringSpan(context, R.string.method_time, R.color.a_text_color_00a0e9)
            val dialogTime2: SpannableString = SpanUtils.createColorResStringSpan(context, R.string.method_time, R.color.a_text_color_00a0e9)
            val dialogTime3: SpannableString = SpanUtils.createColorResStringSpan(context, R.string.method_time, R.color.a_text_color_00a0e9)

            val method1: SpannableString = SpanUtils.createColorResStringSpan(context, R.string.method_1, R.color.a_text_color_ff0071)
            val method1Hint: SpannableString = SpanUtils.createColorResStringSpan(context, R.string.method_1_hint, R.color.a_text_color_333333)
            val method1Time: SpannableString = SpanUtils.createColorResStringSpan(context, R.string.method_1_time, R.color.a_text_color_333333)

            val method2: SpannableString = SpanUtils.createColorResStringSpan(context, R.string.method_2, R.color.a_text_color_ff0071)
            val method2Hint: SpannableString = SpanUtils.createColorResStringSpan(context, R.string.method_2_hint, R.color.a_text_color_333333)
            val method2Time: SpannableString = SpanUtils.createColorResStringSpan(context, R.string.method_2_time, R.color.a_text_color_333333)

            val method3: SpannableString = SpanUtils.createColorResStringSpan(context, R.string.method_3, R.color.a_text_color_ff0071)
            val method3Hint: SpannableString = SpanUtils.createColorResStringSpan(context, R.string.method_3_hint, R.color.a_text_color_333333)
            val method3Time: SpannableString = SpanUtils.createColorResStringSpan(context, R.string.method_3_time, R.color.a_text_color_333333)

            // This line formats qq into the string before colouring it, so it uses the variant
            // that takes text rather than a resource id.
            val methodOther: SpannableString = SpanUtils.createColorResSpan(context, context.getString(R.string.method_other, qq), R.color.a_text_color_333333)

            spannableStringBuilder.append(method1)
            spannableStringBuilder.append(method1Hint)
            spannableStringBuilder.append(dialogTime1)
            spannableStringBuilder.append(method1Time)
            spannableStringBuilder.append(method2)
            spannableStringBuilder.append(method2Hint)
            spannableStringBuilder.append(dialogTime2)
            spannableStringBuilder.append(method2Time)
            spannableStringBuilder.append(method3)
            spannableStringBuilder.append(method3Hint)
            spannableStringBuilder.append(dialogTime3)
            spannableStringBuilder.append(method3Time)
            spannableStringBuilder.append(methodOther)
            return spannableStringBuilder
        }


        private fun getRecommendTagBackground(context: Context, tagColor: String?): Drawable {
            val resource: Resources = context.resources
            // mutate() gives this tag its own drawable state, so setting its colour does not
            // recolour other views loaded from a_bg_recommend_tag.
            val drawable: GradientDrawable = resource.getDrawable(R.drawable.a_bg_recommend_tag).mutate() as GradientDrawable
            try {
                // For example, "#FF8800" parses to an opaque orange, while a null or malformed
                // value such as "FF8800" without the hash throws and reaches the catch below.
                drawable.setColor(Color.parseColor(tagColor))
            } catch (e: Exception) {
                // Fall back to the default tag colour when the given colour can't be parsed
                drawable.setColor(resource.getColor(R.color.a_text_color_ff0071))
            }
            return drawable
        }


    }
}
