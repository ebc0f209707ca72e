package com.qualatec.hexiaoyuan.ui.me;

import com.umeng.fb.e_2;

import java.util.List;

class FeedbackFinishCallback implements e_2
{

    final FeedbackActivity activity;

    FeedbackFinishCallback(FeedbackActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Nothing is done with this list.
     */
    @Override
    public void b(List<com.umeng.fb.f.k> list)
    {

    }

    /**
     * The activity closes only when a(...) is called.
     */
    @Override
    public void a(List<com.umeng.fb.f.k> list) {
        activity.finish();
    }
}
