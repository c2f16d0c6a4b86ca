/*
 * Routes a task to a sign-in flow by its priority value. Priorities 7, 8 and 9 each look up an
 * entry by the task's title in the shared DataManager instance, copy that entry's openId into the
 * task's parentName, and hand the task to the QQ, Weibo or WeChat sign-in built with the given
 * context and callback. Any other priority goes to the base dispatcher.
 */
package cn.selsatix.task.account;

import android.content.Context;

import cn.selsatix.task.DataManager;
import cn.selsatix.task.account.signin.QqSignIn;
import cn.selsatix.task.account.signin.WechatSignIn;
import cn.selsatix.task.account.signin.WeiboSignIn;

import com.selsatix.task.account.BaseActionDispatcher;
import com.selsatix.task.login.callback.Callback;
import com.selsatix.task.data.Task3;

public final class AccountActionDispatcher extends BaseActionDispatcher {
    @Override
    public final void dispatch(Context context, Task3 task, Callback callback) {
        DataManager dataManager = DataManager.getInstance();
        switch (task.priority) {
            case 7:
                // The openId is written onto the task before signIn is called, so the task already
                // carries it when the sign-in receives it.
                task.parentName = dataManager.findGroupByName(task.title).openId;
                new QqSignIn(context, callback).signIn(task);
                return;
            case 8:
                task.parentName = dataManager.findFolderByName(task.title).openId;
                new WeiboSignIn(context, callback).signIn(task);
                return;
            case 9:
                task.parentName = dataManager.findTeamByName(task.title).openId;
                new WechatSignIn(context, callback).signIn(task);
                return;
            default:
                // Priorities other than 7, 8 and 9 keep the inherited handling unchanged.
                super.dispatch(context, task, callback);
                return;
        }
    }
}
