package com.ixvivel.mobilewzys.service;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;

/**
 * 请求成功（code 为 0）时刷新本地消息
 */
class MessageResultCallBack extends RequestCallBackBase<GsonObjModel<String>> {
   final MessageFetchListener listener;

   MessageResultCallBack(MessageFetchListener listener) {
      super();
      this.listener = listener;
   }

   @Override
   public void onSuccess(String result, String tag) {
      // super.onSuccess runs first so that code is filled before it is checked.
      super.onSuccess(result, tag);
      // Only code 0 triggers a refresh. getSuccess then reuses service.messages from the last
      // fetch, because this callback parses no list.
      if (code == 0) {
         listener.task.service.getSuccess();
      }
   }

   @Override
   public void onFailed(VolleyError error) {
      super.onFailed(error);
   }
}
