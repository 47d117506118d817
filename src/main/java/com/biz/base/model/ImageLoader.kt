/*
 * ImageView extensions that load a URL through Glide with optional placeholder and error
 * resources. Every wrapper, including the ImageLoader object, ends in load. load collapses aliased
 * parameters into one placeholder and one error resource, then picks a GIF, WebP-aware or plain
 * request from marker strings in the URL.
 */
package com.biz.base.model

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.blankj.utilcode.util.SizeUtils

fun ImageView.load(url:String?,req:RequestOptions?=null,placeholderRes:Int=0,errorRes:Int=0,placeholder:Int=0,
    placeDrawableResId:Int=0,roundedCorners:Int=0,error:Int=0,errorHolderRes:Int=0){
    // A null URL becomes empty, so the contains checks below still run and Glide gets a non-null
    // string.
    val url=url.orEmpty()
    // Zero means unset: with placeholderRes=0 and placeholder=R1 the result is R1, and if all four
    // are zero the placeholder call is skipped.
    val placeholderRes=listOf(placeholderRes,placeholder,placeDrawableResId,roundedCorners).firstOrNull{it!=0}?:0
    val errorRes=listOf(errorRes,error,errorHolderRes).firstOrNull{it!=0}?:0
    var options=req?:RequestOptions()
    if(placeholderRes!=0){
        options=options.placeholder(placeholderRes)
    }
    if(errorRes!=0){
        options=options.error(errorRes)
    }
    // The disk cache strategy is set to AUTOMATIC on every request, replacing any strategy already
    // in req.
    val requestOptions=options.diskCacheStrategy(
        DiskCacheStrategy.AUTOMATIC)
    // A URL matching the first marker is forced to GIF decoding. A match on the second adds a
    // center crop for WebP drawables.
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

fun ImageView.loadImage(url:String?,placeholder:Int=0,placeHolder:Int=0,placeholderRes:Int=0,placeHolderResId:Int=0,
    holderDrawable:Int=0,bgZh:Int=0,tint:Int=0,corner:Int=0,errorDrawable:Int=0,errorResId:Int=0){
    // The first nonzero of these eight values becomes the placeholder.
    val holder=listOf(placeholder,placeHolder,placeholderRes,placeHolderResId,holderDrawable,bgZh,tint,corner).firstOrNull{it!=0}?:0
    load(url,null,holder,listOf(errorDrawable,errorResId).firstOrNull{it!=0}?:0)
}

fun ImageView.loadUrl(url:String?,req:RequestOptions?,placeholderRes:Int,errorRes:Int)=load(url,req,placeholderRes,errorRes)

fun ImageView.loadImageRadius(url:String?,placeholder:Int=0){
    // Corners are rounded by 8dp, converted to pixels for the device density.
    load(url,RequestOptions().transform(RoundedCorners(SizeUtils.dp2px(8f))),placeholder)
}

object ImageLoader{
    fun load(view:ImageView,url:String?,req:RequestOptions?=null,placeholderRes:Int=0,errorRes:Int=0,placeholder:Int=0)=
        view.load(url,req,placeholderRes,errorRes,placeholder)

    fun loadImage(view:ImageView,url:String?,placeholder:Int=0,placeHolder:Int=0,placeholderRes:Int=0,holderDrawable:Int=0,
        errorDrawable:Int=0)=view.loadImage(url,placeholder,placeHolder,placeholderRes,holderDrawable=holderDrawable,errorDrawable=errorDrawable)
}
