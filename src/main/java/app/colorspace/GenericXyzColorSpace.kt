/*
 * Treats XYZ values as their own color space, so both conversions only clamp. Each conversion
 * clamps the first three components into [-2, 2] in place and returns the same array.
 */
package app.colorspace

import app.ripl.helpers.AppHelpers

/** Generic XYZ color space whose components are clamped to [-2, 2]. **/
class GenericXyzColorSpace() :
    ColorSpace("Generic XYZ", Illuminant.XYZ, 14) {

    companion object {
        /** Clamps a component to the range [-2, 2]. **/
        @JvmStatic
        fun clamp(value: Float): Float {
            val l = -2.0f
            val u = 2.0f
            return AppHelpers.coerceInFloat(value, l, u)
        }
    }

    override fun toXyz(v: FloatArray): FloatArray {
        // Overwrites the caller's array, which needs at least three elements. For example, 3.5
        // becomes 2.0 and -7.0 becomes -2.0.
        v[0] = clamp(v[0])
        v[1] = clamp(v[1])
        v[2] = clamp(v[2])
        return v
    }

    override fun fromXyz(fs: FloatArray): FloatArray {
        fs[0] = clamp(fs[0])
        fs[1] = clamp(fs[1])
        fs[2] = clamp(fs[2])
        return fs
    }

    /**
     * Gives the same bound for every component index.
     */
    override fun getMaxValue(i: Int): Float {
        return 2.0f
    }

    override fun getMinValue(i: Int): Float {
        return -2.0f
    }
}
