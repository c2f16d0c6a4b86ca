package com.selsatix.task.activity.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.selsatix.task.activity.account.BaseLoginMainActivity;
import com.selsatix.task.data.LoginItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the sign-in choices the subclass gives (its login items, then WeChat) as buttons; a tap
 * runs the item's action.
 */
public abstract class BaseLoginMainFragment extends Fragment {
  protected final Presenter presenter = new Presenter();
  protected String resultTo;

  public abstract LoginItem getWeChatItem();

  public abstract List<LoginItem> getLoginItems();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    LinearLayout layout = new LinearLayout(getContext());
    layout.setOrientation(LinearLayout.VERTICAL);
    for (final LoginItem item : presenter.items) {
      Button button = new Button(getContext());
      button.setText(item.titleRes);
      button.setTextColor(item.color);
      button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          item.callback.onAction();
        }
      });
      layout.addView(button);
    }
    return layout;
  }

  public final class Presenter {
    final List<LoginItem> items = new ArrayList<>();

    /** Collects the items to show. */
    public void init() {
      items.clear();
      items.addAll(getLoginItems());
      items.add(getWeChatItem());
    }

    public BaseLoginMainActivity getHostActivity() {
      return (BaseLoginMainActivity) getActivity();
    }
  }
}
