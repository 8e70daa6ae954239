/*
 * Describes an upload request that carries an integer type, an integer length and a file, and
 * extends BaseRequest.
 */
package com.lormedex.feizao.sound.model.request

import com.google.gson.annotations.SerializedName
import tv.zenlemex.core.network.annotation.ContentType
import tv.zenlemex.core.network.annotation.PartName
import tv.zenlemex.core.network.request.BaseRequest
import java.io.File

/**
 * Gson's SerializedName writes the time property under the key length, and the file is marked as
 * the voice part with an octet-stream content type.
 */
class UploadVoiceRequest constructor(@SerializedName("type")
                                     val type: Int,
                               @SerializedName("length")
                               val time: Int,
                               @ContentType(value = "application/octet-stream")
                               @PartName(value = "voice")
                               val file: File): BaseRequest() {

}
