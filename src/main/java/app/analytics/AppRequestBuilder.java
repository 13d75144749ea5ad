package app.analytics;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Glide request builder whose chaining methods override the corresponding base
 * {@link RequestBuilder} implementation solely to return {@code AppRequestBuilder} instead of
 * the base type.
 *
 * @param <TranscodeType> the resource type a request built from this builder will produce
 */
public final class AppRequestBuilder<TranscodeType> extends RequestBuilder {

    /**
     * TranscodeType is erased. Every cast below checks only for AppRequestBuilder at runtime,
     * never the type argument.
     */
    public AppRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public AppRequestBuilder<TranscodeType> E(g5.f_2<TranscodeType> requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.E(requestListener);
    }

    @Override
    public AppRequestBuilder L(AppRequestBuilder builder) {
        // Each cast needs the super call to return an AppRequestBuilder. Any other builder type
        // throws ClassCastException.
        return (AppRequestBuilder<TranscodeType>) super.L(builder);
    }

    @Override
    public AppRequestBuilder M(a5.d options) {
        return (AppRequestBuilder<TranscodeType>) super.M(options);
    }

    @Override
    public AppRequestBuilder B_2() {
        return (AppRequestBuilder<TranscodeType>) super.B_2();
    }

    @Override
    public RequestBuilder load(Drawable t1) {
        return (AppRequestBuilder<TranscodeType>) super.load(t1);
    }

    @Override
    public RequestBuilder load(Uri uri) {
        // load(Uri) and load(String) go through J rather than super.load.
        return (AppRequestBuilder<TranscodeType>) J(uri);
    }

    @Override
    public RequestBuilder load(String string) {
        return (AppRequestBuilder<TranscodeType>) J(string);
    }

    @Override
    public RequestBuilder I(o4.a_2 a2) {
        return (AppRequestBuilder<TranscodeType>) J(a2);
    }

    @Override
    public g5.a_2 a(g5.a_2 t1) {
        // a delegates to super.z_3, not super.a, so it behaves exactly like z_3.
        return (AppRequestBuilder<TranscodeType>) super.z_3(t1);
    }

    @Override
    public g5.a_2 c_5() {
        // c_5 and clone both delegate to B_2, so all three return the same kind of result.
        return (AppRequestBuilder<TranscodeType>) super.B_2();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // clone does not call Object.clone, so CloneNotSupportedException is never thrown here.
        return (AppRequestBuilder<TranscodeType>) super.B_2();
    }

    @Override
    public g5.a_2 d(Class resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.d(resourceClass);
    }

    @Override
    public g5.a_2 f(r4.l_2 downsampleStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.f(downsampleStrategy);
    }

    @Override
    public final g5.a_2 g(y4.k_2 requestOptions) {
        return (AppRequestBuilder<TranscodeType>) super.g(requestOptions);
    }

    @Override
    public g5.a_2 j() {
        // As in AppRequestOptions, j sets the field directly and returns this instance without
        // calling super.
        this.t = true;
        return this;
    }

    @Override
    public g5.a_2 k() {
        return (AppRequestBuilder<TranscodeType>) super.k();
    }

    @Override
    public g5.a_2 l() {
        return (AppRequestBuilder<TranscodeType>) super.l();
    }

    @Override
    public g5.a_2 m() {
        return (AppRequestBuilder<TranscodeType>) super.m();
    }

    @Override
    public g5.a_2 o(int overrideWidth, int overrideHeight) {
        return (AppRequestBuilder<TranscodeType>) super.o(overrideWidth, overrideHeight);
    }

    @Override
    public g5.a_2 p() {
        return (AppRequestBuilder<TranscodeType>) super.p();
    }

    @Override
    public g5.a_2 q() {
        return (AppRequestBuilder<TranscodeType>) super.q();
    }

    @Override
    public g5.a_2 s(p4.f_2 option, Object argValue) {
        return (AppRequestBuilder<TranscodeType>) super.s(option, argValue);
    }

    @Override
    public g5.a_2 t(j5.b_2 transformation) {
        return (AppRequestBuilder<TranscodeType>) super.t(transformation);
    }

    @Override
    public g5.a_2 u() {
        return (AppRequestBuilder<TranscodeType>) super.u();
    }

    @Override
    public g5.a_2 x() {
        return (AppRequestBuilder<TranscodeType>) super.x();
    }

    @Override
    public RequestBuilder y(g5.f_2 listener) {
        // The listener is handed to super.y, and the resulting builder is cast back.
        return (AppRequestBuilder<TranscodeType>) super.y(listener);
    }

    @Override
    public RequestBuilder z_3(g5.a_2 t1) {
        return (AppRequestBuilder<TranscodeType>) super.z_3(t1);
    }
}
