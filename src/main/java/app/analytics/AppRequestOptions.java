package app.analytics;

/**
 * Glide request options whose chaining methods override the base {@code g5.g_2}
 * implementation solely to return {@code AppRequestOptions} instead of the base type.
 */
public final class AppRequestOptions extends g5.g_2 {

    @Override
    public AppRequestOptions a(g5.a_2 t1) {
        // Each cast needs the super call to return an AppRequestOptions instance. Any other return
        // type throws ClassCastException.
        return (AppRequestOptions) super.a(t1);
    }

    @Override
    public g5.a_2 b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    public g5.a_2 c_5() {
        return (AppRequestOptions) super.c_5();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // clone comes from c_5, not Object.clone, so it returns whatever c_5 produces.
        return (AppRequestOptions) super.c_5();
    }

    @Override
    public g5.a_2 d(Class resourceClass) {
        return (AppRequestOptions) super.d(resourceClass);
    }

    @Override
    public g5.a_2 f(r4.l_2 downsampleStrategy) {
        return (AppRequestOptions) super.f(downsampleStrategy);
    }

    @Override
    public final g5.a_2 g(y4.k_2 requestOptions) {
        return (AppRequestOptions) super.g(requestOptions);
    }

    @Override
    public g5.a_2 j() {
        // Unlike the other overrides, j sets the field on this instance and returns it without
        // calling super.
        this.t = true;
        return this;
    }

    @Override
    public g5.a_2 k() {
        return (AppRequestOptions) super.k();
    }

    @Override
    public g5.a_2 l() {
        return (AppRequestOptions) super.l();
    }

    @Override
    public g5.a_2 m() {
        return (AppRequestOptions) super.m();
    }

    @Override
    public g5.a_2 o(int overrideWidth, int overrideHeight) {
        return (AppRequestOptions) super.o(overrideWidth, overrideHeight);
    }

    @Override
    public g5.a_2 p() {
        return (AppRequestOptions) super.p();
    }

    @Override
    public g5.a_2 q() {
        return (AppRequestOptions) super.q();
    }

    @Override
    public g5.a_2 s(p4.f_2 option, Object argValue) {
        return (AppRequestOptions) super.s(option, argValue);
    }

    @Override
    public g5.a_2 t(j5.b_2 transformation) {
        return (AppRequestOptions) super.t(transformation);
    }

    @Override
    public g5.a_2 u() {
        return (AppRequestOptions) super.u();
    }

    @Override
    public g5.a_2 x() {
        return (AppRequestOptions) super.x();
    }
}
