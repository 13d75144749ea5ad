package app.publish;

import app.events.EventList;
import app.posts.PostLoader;

public final class ResultForwarder implements cc.e_2 {
    public final EventList source;
    public final cc.h_2 callback;

    public ResultForwarder(EventList source, PostLoader.ResultCallback callback) {
        this.source = source;
        this.callback = callback;
    }

    @Override
    public final void g(Exception ex, Object result) throws Exception {
        gb.n_2 json = (gb.n_2) result;
        source.getClass();
        cc.h_2 cb = this.callback;
        if (cb != null) {
            cb.a(ex, json);
        }
    }
}
