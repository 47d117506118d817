/*
 * Binds one game entry to an ItemGameBinding row. renderGameItem fills in a cover image or a
 * looping preview video, the name, the tag badges, the text fields and four avatar views. The
 * public bind methods differ only in the position they pass and in whether tag badges may show.
 * bindGameItem also installs a click handler that starts an embedded game through GameSdkManager,
 * or otherwise opens the game page and requests an ad. It then reports an analytics event and
 * forwards the click to the caller's listener. Playback, muting and the swap from cover to first
 * video frame all happen in MediaPlayer callbacks registered here.
 */
package com.biz.base.model;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;

import com.blankj.utilcode.util.ClickUtils;
import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.databinding.ItemGameBinding;
import com.daltatix.yhyyb.utils.WanUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class GameItemRenderer {

  public static void bindGameItem(int position, ItemGameBinding binding, GameInfo2 info, MediaController mediaController, View.OnClickListener onClick) {
    Context context = binding.getRoot().getContext();
    renderGameItem(position, binding, info, mediaController, true);

    // replaced right away by the listener below
    binding.getRoot().setOnClickListener(onClick);
    // The lambda captures this row's info and onClick, so each bind replaces the handler from the
    // row's previous binding. The caller's listener runs last, after the launch and analytics
    // steps.
    binding.getRoot().setOnClickListener(v -> {
      String category = StringDecoder.decrypt("");
      // gameId is a fixed decoded string, not taken from info.
      String gameId = StringDecoder.decrypt("");
      String dlTypeLabel;

      if (info.isEmbedded()) {
        Analytics.record(StringDecoder.decrypt("") + info.sdkGameId + StringDecoder.decrypt("") + info.name);

        GameSdkManager.getInstance().startGame(info.sdkGameId, info.name);
        dlTypeLabel = StringDecoder.decrypt("");
      } else {
        WanUtil.reportAndOpenPage(context, "" + info.id, category);
        AdManager.getInstance().requestShow();

        dlTypeLabel = StringDecoder.decrypt(info.hasVideo() ? "" : "");
      }

      Analytics.newEvent(StringDecoder.decrypt("")).dispatch(StringDecoder.decrypt(""), info.code).dispatch(StringDecoder.decrypt(""), info.name).dispatch(StringDecoder.decrypt(""), dlTypeLabel).dispatch(StringDecoder.decrypt(""), gameId).report();

      // onClick may be null and is invoked only when supplied.
      if (onClick != null) {
        onClick.onClick(v);
      }
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
    });
  }

  public static void bindGameItemPlain(int position, ItemGameBinding binding, GameInfo2 info, MediaController mediaController) {
    renderGameItem(position, binding, info, mediaController, false);
  }

  public static void bindGameItemWithoutPosition(ItemGameBinding binding, GameInfo2 info, MediaController mediaController) {
    // -1 stands for no known position and appears only in the log messages.
    renderGameItem(-1, binding, info, mediaController, true);
  }

  public static void bindGameItemWithTags(int position, ItemGameBinding binding, GameInfo2 gameItemDTO, MediaController mediaController) {
    renderGameItem(position, binding, gameItemDTO, mediaController, true);
  }

  /**
   * needExposureStat only decides whether the no-install and embedded badges may show; when it is
   * false, all three badge views are hidden.
   */
  private static void renderGameItem(int position, ItemGameBinding binding, GameInfo2 info, MediaController mediaController, boolean needExposureStat) {
    Context context = binding.getRoot().getContext();

    if (info.hasVideo()) {
      binding.itemGameImg.setVisibility(View.VISIBLE);
      binding.itemGameVideo.setVisibility(View.VISIBLE);

      loadGameImage(context, info.coverUrl, binding.itemGameImg);
      binding.itemGameVideo.setVideoPath(info.videoUrl);

      // playVideo is checked here and again inside the prepared callback, so clearing it before
      // preparation finishes keeps playback from starting.
      if (info.playVideo) {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + info.videoUrl + StringDecoder.decrypt("") + info.playVideo + StringDecoder.decrypt("") + position);

        binding.itemGameVideo.setOnPreparedListener(mp -> {
          Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + info.videoUrl + StringDecoder.decrypt("") + info.playVideo + StringDecoder.decrypt("") + position);

          // Each prepare starts muted. The first-frame listener and the voice button share this
          // flag, so both see the same mute state.
          final AtomicBoolean voice = new AtomicBoolean(false);

          // Looping keeps the preview cycling without needing a completion listener.
          mp.setLooping(true);

          if (info.playVideo) {
            mp.start();

            mp.setOnInfoListener((mp1, what, extra) -> {
              // The cover image stays visible until the first video frame renders, which hides the
              // empty surface while the video buffers.
              if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                binding.itemGameImg.setVisibility(View.INVISIBLE);

                binding.itemGameVideoVoice.setVisibility(View.VISIBLE);
                binding.itemGameVideo.setBackgroundColor(Color.TRANSPARENT);
                updateVoiceState(voice, mp, binding.itemGameVideoVoice);
              }
              return true;
            });
          }

          // Taps within 800 ms of the last accepted one are ignored. Each accepted tap flips voice
          // and applies the matching volume and icon.
          ClickUtils.applySingleDebouncing(binding.itemGameVideoVoice, 800L, v -> {
            voice.set(!voice.get());
            updateVoiceState(voice, mp, binding.itemGameVideoVoice);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
          });
        });
      } else {
        binding.itemGameImg.setVisibility(View.VISIBLE);
        binding.itemGameVideoVoice.setVisibility(View.GONE);

        // Teardown is posted to run later on the UI thread. Clearing the prepared listener keeps a
        // late prepare from starting video on a row that now shows a game without it.
        binding.itemGameVideo.post(() -> {
          binding.itemGameVideo.pause();
          binding.itemGameVideo.stopPlayback();
          binding.itemGameVideo.suspend();
          binding.itemGameVideo.setOnPreparedListener(null);
        });
      }
    } else {
      binding.itemGameImg.setVisibility(View.VISIBLE);
      binding.itemGameVideo.setVisibility(View.GONE);
      binding.itemGameVideoVoice.setVisibility(View.GONE);

      binding.itemGameVideo.post(() -> {
        binding.itemGameVideo.pause();
        binding.itemGameVideo.stopPlayback();
        binding.itemGameVideo.suspend();
        binding.itemGameVideo.setOnPreparedListener(null);
      });

      loadGameImage(context, info.imageUrl, binding.itemGameImg);
    }

    binding.itemNameText.setText(info.name);

    if (needExposureStat) {
      // No-install takes priority over embedded, so a game flagged as both shows only the
      // no-install badge. Embedded games show both text badges, and the image badge only when
      // embeddedTag is nonzero.
      if (info.isNoInstall()) {
        binding.itemTagNoInstall.setVisibility(View.VISIBLE);
        binding.itemTagEmbedGame.setVisibility(View.GONE);
        binding.ivEmbeddedGameTag.setVisibility(View.GONE);
      } else if (info.isEmbedded()) {
        binding.itemTagNoInstall.setVisibility(View.VISIBLE);
        binding.itemTagEmbedGame.setVisibility(View.VISIBLE);
        if (info.embeddedTag == 0) {
          binding.ivEmbeddedGameTag.setVisibility(View.GONE);
        } else {
          binding.ivEmbeddedGameTag.setVisibility(View.VISIBLE);
        }
      } else {
        binding.itemTagEmbedGame.setVisibility(View.GONE);
        binding.itemTagNoInstall.setVisibility(View.GONE);
        binding.ivEmbeddedGameTag.setVisibility(View.GONE);
      }
    } else {
      binding.itemTagEmbedGame.setVisibility(View.GONE);
      binding.itemTagNoInstall.setVisibility(View.GONE);
      binding.ivEmbeddedGameTag.setVisibility(View.GONE);
    }

    binding.itemColumnText.setText(info.column);
    binding.itemAmountText.setText(String.format(StringDecoder.decrypt(""), info.amount));
    binding.itemCommentText.setText(info.comment);
    binding.itemPersonText.setText(info.personText);

    List<String> avarts = info.headImages;
    // Indices wrap with modulo, so lists shorter than four repeat: with URLs A and B the four
    // views get A, B, A, B. A null or empty list leaves the views untouched.
    if (avarts != null && avarts.size() > 0) {
      loadHeadImage(context, avarts.get(0), binding.itemHeadImg1);
      loadHeadImage(context, avarts.get(0), binding.itemHeadImg1);
      loadHeadImage(context, avarts.get(1 % avarts.size()), binding.itemHeadImg2);
      loadHeadImage(context, avarts.get(2 % avarts.size()), binding.itemHeadImg3);
      loadHeadImage(context, avarts.get(3 % avarts.size()), binding.itemHeadImg4);
    }
  }

  /**
   * Shows a loading placeholder while fetching and a failure image on error, cropped to fill the
   * view.
   */
  private static void loadGameImage(Context context, String url, ImageView target) {
    Glide.with(context).load(url).placeholder(R.mipmap.item_loading).error(R.mipmap.item_load_fail).centerCrop().into(target);
  }

  /**
   * The default head image is used both while loading and on error.
   */
  private static void loadHeadImage(Context context, String url, ImageView target) {
    Glide.with(context).load(url).placeholder(R.mipmap.default_head).error(R.mipmap.default_head).into(target);
  }

  /**
   * Maps the flag to volume. True gives 1.0 on both channels with the voice icon, and false gives
   * 0.0 with the muted icon.
   */
  private static void updateVoiceState(AtomicBoolean voice, MediaPlayer mp, ImageView target) {
    float value = 0.0F;
    if (voice.get()) {
      value = 1.0F;
      target.setImageResource(R.mipmap.icon_voice);
    } else {
      target.setImageResource(R.mipmap.icon_voice_mute);
    }
    mp.setVolume(value, value);
  }

}
