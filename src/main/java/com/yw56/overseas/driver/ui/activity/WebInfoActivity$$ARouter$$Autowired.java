/*
 * Fills a WebInfoActivity's url and type fields from its launch intent's extras when ARouter
 * injects it into that activity.
 */
package com.yw56.overseas.driver.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WebInfoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebInfoActivity substitute = (WebInfoActivity)target;
    // With no extras bundle or no "url" key, the field keeps the value it already had, which is
    // null unless something set it earlier; the same holds for "type" below.
    substitute.url = substitute.getIntent().getExtras() == null ? substitute.url : substitute.getIntent().getExtras().getString("url", substitute.url);
    substitute.type = substitute.getIntent().getExtras() == null ? substitute.type : substitute.getIntent().getExtras().getString("type", substitute.type);
  }
}
