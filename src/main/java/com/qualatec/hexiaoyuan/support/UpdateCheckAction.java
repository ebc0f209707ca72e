/*
 * Handles a version-check response for UpdateCheckOnSubscribe. When an update is needed it passes
 * control to the Umeng update agent; otherwise it tells the subscriber there is no update.
 */
package com.qualatec.hexiaoyuan.support;

import com.qualatec.common.log.Logger;
import com.qualatec.thrift.common.CheckVersionUpdateRsp;
import com.umeng.update.UmengUpdateAgent;

import rx.Subscriber;
import rx.functions.Action1;

class UpdateCheckAction implements Action1 {
    
    final UpdateCheckOnSubscribe owner;
    final Subscriber subscriber;
    
    UpdateCheckAction(UpdateCheckOnSubscribe owner, Subscriber subscriber){
        this.owner = owner;
        this.subscriber = subscriber;
    }
    
    @Override
    public void call(Object t) {
        CheckVersionUpdateRsp rsp = (CheckVersionUpdateRsp)t;
        handleResponse(rsp);
    }
    
    public void handleResponse(CheckVersionUpdateRsp rsp){
        Logger.log(UpdateManager.TAG, rsp.toString());
        if (rsp.isNeedUpdate()) {
            // Turns off the automatic popup and registers UpdateCheckCallback with this action,
            // which carries the subscriber. This branch emits nothing itself, and autoDownload
            // chooses a silent download over the interactive update.
            UmengUpdateAgent.setUpdateAutoPopup(false);
            UmengUpdateAgent.setUpdateListener(new UpdateCheckCallback(this));
            if(owner.autoDownload){
                UmengUpdateAgent.silentUpdate(owner.context);
            }else{
                UmengUpdateAgent.update(owner.context);
            }
        }else{
            owner.emitNoUpdate(subscriber);
        }
    }
    
}
