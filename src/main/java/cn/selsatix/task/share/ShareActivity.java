/*
 * Share screen that wires a ShareHandler into a ShareTargetHandler presenter and decides which
 * share channels to offer from the intent's "share_sendable" extra. Primary-type invitation
 * messages get two channels, other invitation messages get three, and any other or missing
 * sendable gets the full six-entry list. Each channel is built from a numeric id, a label
 * resource, a colour or drawable resource, and a second string resource.
 */
package cn.selsatix.task.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.model.ShareAppModel;
import com.selsatix.task.presenter.SharePresenter;
import com.selsatix.task.send.ShareModel.InvitationMessage;
import com.selsatix.task.send.data.Sendable;
import com.selsatix.task.share.SendDataActivityBase;

import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends SendDataActivityBase {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public final SharePresenter createSharePresenter() {
    ShareHandler platformShares = new ShareHandler(this);
    // The presenter is built from the launching intent and the inherited sendTargetKey field.
    return new ShareTargetHandler(platformShares, sendTargetKey, getIntent(), this);
  }


  @Override
  public final boolean hasNoAction() {
    // An intent with a null or empty action counts as having no action.
    return TextUtils.isEmpty(getIntent().getAction());
  }


  @Override
  public final List<? extends ShareAppModel> getShareAppModels() {
    Intent intent = getIntent();
    // The cast assumes the extra implements Sendable when it is present. A missing extra yields
    // null, and the method falls through to the full list.
    Sendable sendable = (Sendable) intent.getSerializableExtra("share_sendable");
    if (sendable != null && sendable instanceof InvitationMessage) {
      // Primary invitations drop channel 20 and offer only 22 and 25, in that order.
      if (((InvitationMessage) sendable).shareType == InvitationMessage.InvitationType.TYPE_PRIMARY) {
        List<ShareAppModel> temp = new ArrayList<>();
        temp.add(ShareAppModel.getSendAppModelWithIconTextView(22,
            R.string.a5i, R.color.acq,
            R.string.aq_));
        temp.add(ShareAppModel.getSendAppModelWithIconTextView(25,
            R.string.a3w, R.color.acp,
            R.string.aq9));
        return temp;
      }
      List<ShareAppModel> temp = new ArrayList<>();
      temp.add(ShareAppModel.getSendAppModelWithIconTextView(20
          , R.string.a7d, R.color.acu,
          R.string.aqh));
      temp.add(ShareAppModel.getSendAppModelWithIconTextView(22,
          R.string.a5i, R.color.acq,
          R.string.aq_));
      temp.add(ShareAppModel.getSendAppModelWithIconTextView(25,
          R.string.a3w, R.color.acp,
          R.string.aq9));
      return temp;
    }

    // Non-invitation shares list ids 20 to 25 in ascending order. Only id 21 uses a drawable
    // instead of a text icon with a colour.
    List<ShareAppModel> temp = new ArrayList<>();
    temp.add(ShareAppModel.getSendAppModelWithIconTextView(20,
        R.string.a7d, R.color.acu,
        R.string.aqh));
    temp.add(ShareAppModel.getSendAppModelWithImageView(21,
        R.drawable.pt,
        R.string.aqi));
    temp.add(ShareAppModel.getSendAppModelWithIconTextView(22, R.string.a5i,
        R.color.acq, R.string
            .aq_));
    temp.add(ShareAppModel.getSendAppModelWithIconTextView(23, R.string.a4z, R.color.acr,
        R.string
            .aqb));
    temp.add(ShareAppModel.getSendAppModelWithIconTextView(24, R.string.a7e, R.color.acv,
        R.string.aqf));
    temp.add(ShareAppModel.getSendAppModelWithIconTextView(25, R.string.a3w, R.color.acp,
        R.string.aq9));
    return temp;
  }
}
