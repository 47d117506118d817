@file:JvmName("ImageLoader")

package com.lanmelor

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions

fun ImageView.load(url:String,req:RequestOptions?=null,placeholderRes:Int=0,errorRes:Int=0){
    var options=req?:RequestOptions()
    if(placeholderRes!=0){
        options=options.placeholder(placeholderRes)
    }
    if(errorRes!=0){
        options=options.error(errorRes)
    }
    val requestOptions=options.diskCacheStrategy(
        DiskCacheStrategy.AUTOMATIC)
    if(url.contains(StringDecoder.decrypt("HdSBTi7+Tzr7GNUFMLFIv0Jp9nb2"))){
        Glide.with(context).asGif().load(url).apply(requestOptions).into(this)
    }else if(url.contains(StringDecoder.decrypt("C+j9twvOSp95LcLkHo2IL5uc"))){
        Glide.with(context).load(url).optionalTransform(
            WebpDrawable::class.java,
            WebpDrawableTransformation(CenterCrop())
        ).apply(requestOptions).into(this)
    }else{
        Glide.with(context).load(url).apply(requestOptions).into(this)
    }
}
