/*
 * Defines a fixed set of named pixel and texel format constants, each pairing a name string with
 * an integer code, and maps an integer code back to its constant. UNDEFINED is built first and
 * takes its code from the native layer through BasicTypeJNI. Each later constant takes the code
 * one above the constant declared just before it, through the shared static counter basicTypeNext
 * that every constructor advances. objectValues lists the constants in declaration order, so
 * objectToEnum can try a direct index before falling back to a linear scan. All of this happens
 * during static initialization, in the textual order of the fields.
 */
package com.huawei.hms.scene.backend;

import com.huawei.hms.scene.jni.BasicTypeJNI;

/**
 * Instances exist only as the static constants below, because both constructors are private. Two
 * constants can therefore be compared by identity, or by the code from getBasicTypeValue.
 */
public final class BasicType {
    /**
     * This is the only constant whose code comes from outside the class, through the native call,
     * and every other code is counted up from it. It must stay the first field declared. Any
     * failure in the native call during class initialization means none of the constants below can
     * be created.
     */
    public static final BasicType UNDEFINED = new BasicType("UNDEFINED", BasicTypeJNI.getUndefinedType());

    // Packed formats, custom length, multiple component types
    public static final BasicType R4G4_UNORM_PACK8 = new BasicType("R4G4_UNORM_PACK8");

    /**
     * Each one-argument constant takes the previous constant's code plus one. If UNDEFINED's code
     * is written u, R4G4_UNORM_PACK8 gets u+1 and this one gets u+2.
     */
    public static final BasicType R4G4B4A4_UNORM_PACK16 = new BasicType("R4G4B4A4_UNORM_PACK16");

    public static final BasicType B4G4R4A4_UNORM_PACK16 = new BasicType("B4G4R4A4_UNORM_PACK16");

    public static final BasicType R5G6B5_UNORM_PACK16 = new BasicType("R5G6B5_UNORM_PACK16");

    public static final BasicType B5G6R5_UNORM_PACK16 = new BasicType("B5G6R5_UNORM_PACK16");

    public static final BasicType R5G5B5A1_UNORM_PACK16 = new BasicType("R5G5B5A1_UNORM_PACK16");

    public static final BasicType B5G5R5A1_UNORM_PACK16 = new BasicType("B5G5R5A1_UNORM_PACK16");

    public static final BasicType A1R5G5B5_UNORM_PACK16 = new BasicType("A1R5G5B5_UNORM_PACK16");

    // 8 bits per component

    // one component, custom length, single component types, multiple bits per
    // pixel.
    public static final BasicType R8_UNORM = new BasicType("R8_UNORM");

    /**
     * Following the same chain, R8_UNORM is the tenth constant and gets u+9, so this one gets
     * u+10. If u is 0, the code equals the constant's index in objectValues.
     */
    public static final BasicType R8_SNORM = new BasicType("R8_SNORM");

    public static final BasicType R8_USCALED = new BasicType("R8_USCALED");

    public static final BasicType R8_SSCALED = new BasicType("R8_SSCALED");

    public static final BasicType R8_UINT = new BasicType("R8_UINT");

    public static final BasicType R8_SINT = new BasicType("R8_SINT");

    public static final BasicType R8_SRGB = new BasicType("R8_SRGB");

    // two components, custom length, single component types, multiple bits per
    // pixel.
    public static final BasicType R8G8_UNORM = new BasicType("R8G8_UNORM");

    public static final BasicType R8G8_SNORM = new BasicType("R8G8_SNORM");

    public static final BasicType R8G8_USCALED = new BasicType("R8G8_USCALED");

    public static final BasicType R8G8_SSCALED = new BasicType("R8G8_SSCALED");

    public static final BasicType R8G8_UINT = new BasicType("R8G8_UINT");

    public static final BasicType R8G8_SINT = new BasicType("R8G8_SINT");

    public static final BasicType R8G8_SRGB = new BasicType("R8G8_SRGB");

    // three components, custom length, single component types, multiple bits
    // per pixel.
    public static final BasicType R8G8B8_UNORM = new BasicType("R8G8B8_UNORM");

    public static final BasicType R8G8B8_SNORM = new BasicType("R8G8B8_SNORM");

    public static final BasicType R8G8B8_USCALED = new BasicType("R8G8B8_USCALED");

    public static final BasicType R8G8B8_SSCALED = new BasicType("R8G8B8_SSCALED");

    public static final BasicType R8G8B8_UINT = new BasicType("R8G8B8_UINT");

    public static final BasicType R8G8B8_SINT = new BasicType("R8G8B8_SINT");

    public static final BasicType R8G8B8_SRGB = new BasicType("R8G8B8_SRGB");

    public static final BasicType B8G8R8_UNORM = new BasicType("B8G8R8_UNORM");

    public static final BasicType B8G8R8_SNORM = new BasicType("B8G8R8_SNORM");

    public static final BasicType B8G8R8_USCALED = new BasicType("B8G8R8_USCALED");

    public static final BasicType B8G8R8_SSCALED = new BasicType("B8G8R8_SSCALED");

    public static final BasicType B8G8R8_UINT = new BasicType("B8G8R8_UINT");

    public static final BasicType B8G8R8_SINT = new BasicType("B8G8R8_SINT");

    public static final BasicType B8G8R8_SRGB = new BasicType("B8G8R8_SRGB");

    // four components, custom length, single component types, multiple bits
    // per pixel.
    public static final BasicType R8G8B8A8_UNORM = new BasicType("R8G8B8A8_UNORM");

    public static final BasicType R8G8B8A8_SNORM = new BasicType("R8G8B8A8_SNORM");

    public static final BasicType R8G8B8A8_USCALED = new BasicType("R8G8B8A8_USCALED");

    public static final BasicType R8G8B8A8_SSCALED = new BasicType("R8G8B8A8_SSCALED");

    public static final BasicType R8G8B8A8_UINT = new BasicType("R8G8B8A8_UINT");

    public static final BasicType R8G8B8A8_SINT = new BasicType("R8G8B8A8_SINT");

    public static final BasicType R8G8B8A8_SRGB = new BasicType("R8G8B8A8_SRGB");

    public static final BasicType B8G8R8A8_UNORM = new BasicType("B8G8R8A8_UNORM");

    public static final BasicType B8G8R8A8_SNORM = new BasicType("B8G8R8A8_SNORM");

    public static final BasicType B8G8R8A8_USCALED = new BasicType("B8G8R8A8_USCALED");

    public static final BasicType B8G8R8A8_SSCALED = new BasicType("B8G8R8A8_SSCALED");

    public static final BasicType B8G8R8A8_UINT = new BasicType("B8G8R8A8_UINT");

    public static final BasicType B8G8R8A8_SINT = new BasicType("B8G8R8A8_SINT");

    public static final BasicType B8G8R8A8_SRGB = new BasicType("B8G8R8A8_SRGB");

    // components packed into a 32 bit integer.
    public static final BasicType A8B8G8R8_UNORM_PACK32 = new BasicType("A8B8G8R8_UNORM_PACK32");

    /**
     * The 8-bit groups above add 42 constants after the first nine, so A8B8G8R8_UNORM_PACK32 gets
     * u+51 and this one gets u+52.
     */
    public static final BasicType A8B8G8R8_SNORM_PACK32 = new BasicType("A8B8G8R8_SNORM_PACK32");

    public static final BasicType A8B8G8R8_USCALED_PACK32 = new BasicType("A8B8G8R8_USCALED_PACK32");

    public static final BasicType A8B8G8R8_SSCALED_PACK32 = new BasicType("A8B8G8R8_SSCALED_PACK32");

    public static final BasicType A8B8G8R8_UINT_PACK32 = new BasicType("A8B8G8R8_UINT_PACK32");

    public static final BasicType A8B8G8R8_SINT_PACK32 = new BasicType("A8B8G8R8_SINT_PACK32");

    public static final BasicType A8B8G8R8_SRGB_PACK32 = new BasicType("A8B8G8R8_SRGB_PACK32");

    public static final BasicType A2R10G10B10_UNORM_PACK32 = new BasicType("A2R10G10B10_UNORM_PACK32");

    public static final BasicType A2R10G10B10_SNORM_PACK32 = new BasicType("A2R10G10B10_SNORM_PACK32");

    public static final BasicType A2R10G10B10_USCALED_PACK32 = new BasicType("A2R10G10B10_USCALED_PACK32");

    public static final BasicType A2R10G10B10_SSCALED_PACK32 = new BasicType("A2R10G10B10_SSCALED_PACK32");

    public static final BasicType A2R10G10B10_UINT_PACK32 = new BasicType("A2R10G10B10_UINT_PACK32");

    public static final BasicType A2R10G10B10_SINT_PACK32 = new BasicType("A2R10G10B10_SINT_PACK32");

    public static final BasicType A2B10G10R10_UNORM_PACK32 = new BasicType("A2B10G10R10_UNORM_PACK32");

    public static final BasicType A2B10G10R10_SNORM_PACK32 = new BasicType("A2B10G10R10_SNORM_PACK32");

    public static final BasicType A2B10G10R10_USCALED_PACK32 = new BasicType("A2B10G10R10_USCALED_PACK32");

    public static final BasicType A2B10G10R10_SSCALED_PACK32 = new BasicType("A2B10G10R10_SSCALED_PACK32");

    public static final BasicType A2B10G10R10_UINT_PACK32 = new BasicType("A2B10G10R10_UINT_PACK32");

    public static final BasicType A2B10G10R10_SINT_PACK32 = new BasicType("A2B10G10R10_SINT_PACK32");

    // 16 bits per component

    // one component, custom length, single component types, multiple bits per
    // pixel.
    public static final BasicType R16_UNORM = new BasicType("R16_UNORM");

    /**
     * The codes keep running on without a gap from the last 8-bit packed constant,
     * A2B10G10R10_SINT_PACK32. R16_UNORM gets u+70 and this one gets u+71.
     */
    public static final BasicType R16_SNORM = new BasicType("R16_SNORM");

    public static final BasicType R16_USCALED = new BasicType("R16_USCALED");

    public static final BasicType R16_SSCALED = new BasicType("R16_SSCALED");

    public static final BasicType R16_UINT = new BasicType("R16_UINT");

    public static final BasicType R16_SINT = new BasicType("R16_SINT");

    public static final BasicType R16_SFLOAT = new BasicType("R16_SFLOAT");

    // two components, custom length, single component types, multiple bits per
    // pixel.
    public static final BasicType R16G16_UNORM = new BasicType("R16G16_UNORM");

    public static final BasicType R16G16_SNORM = new BasicType("R16G16_SNORM");

    public static final BasicType R16G16_USCALED = new BasicType("R16G16_USCALED");

    public static final BasicType R16G16_SSCALED = new BasicType("R16G16_SSCALED");

    public static final BasicType R16G16_UINT = new BasicType("R16G16_UINT");

    public static final BasicType R16G16_SINT = new BasicType("R16G16_SINT");

    public static final BasicType R16G16_SFLOAT = new BasicType("R16G16_SFLOAT");

    // three components, custom length, single component types, multiple bits
    // per pixel.
    public static final BasicType R16G16B16_UNORM = new BasicType("R16G16B16_UNORM");

    public static final BasicType R16G16B16_SNORM = new BasicType("R16G16B16_SNORM");

    public static final BasicType R16G16B16_USCALED = new BasicType("R16G16B16_USCALED");

    public static final BasicType R16G16B16_SSCALED = new BasicType("R16G16B16_SSCALED");

    public static final BasicType R16G16B16_UINT = new BasicType("R16G16B16_UINT");

    public static final BasicType R16G16B16_SINT = new BasicType("R16G16B16_SINT");

    public static final BasicType R16G16B16_SFLOAT = new BasicType("R16G16B16_SFLOAT");

    // four components, custom length, single component types, multiple bits
    // per pixel.
    public static final BasicType R16G16B16A16_UNORM = new BasicType("R16G16B16A16_UNORM");

    public static final BasicType R16G16B16A16_SNORM = new BasicType("R16G16B16A16_SNORM");

    public static final BasicType R16G16B16A16_USCALED = new BasicType("R16G16B16A16_USCALED");

    public static final BasicType R16G16B16A16_SSCALED = new BasicType("R16G16B16A16_SSCALED");

    public static final BasicType R16G16B16A16_UINT = new BasicType("R16G16B16A16_UINT");

    public static final BasicType R16G16B16A16_SINT = new BasicType("R16G16B16A16_SINT");

    public static final BasicType R16G16B16A16_SFLOAT = new BasicType("R16G16B16A16_SFLOAT");

    // 32 bits per component

    // one component, custom length, single component type, multiple bits per
    // pixel.
    public static final BasicType R32_UINT = new BasicType("R32_UINT");

    /**
     * The 32-bit groups have no UNORM, SNORM or scaled variants, so each group adds only three
     * codes. R32_UINT is u+98 and this one is u+99.
     */
    public static final BasicType R32_SINT = new BasicType("R32_SINT");

    public static final BasicType R32_SFLOAT = new BasicType("R32_SFLOAT");

    // two components, custom length, single component types, multiple bits per
    // pixel.
    public static final BasicType R32G32_UINT = new BasicType("R32G32_UINT");

    public static final BasicType R32G32_SINT = new BasicType("R32G32_SINT");

    public static final BasicType R32G32_SFLOAT = new BasicType("R32G32_SFLOAT");

    // three components, custom length, single component types, multiple bits
    // per pixel.
    public static final BasicType R32G32B32_UINT = new BasicType("R32G32B32_UINT");

    public static final BasicType R32G32B32_SINT = new BasicType("R32G32B32_SINT");

    public static final BasicType R32G32B32_SFLOAT = new BasicType("R32G32B32_SFLOAT");

    // four components, custom length, single component types, multiple bits
    // per pixel.
    public static final BasicType R32G32B32A32_UINT = new BasicType("R32G32B32A32_UINT");

    public static final BasicType R32G32B32A32_SINT = new BasicType("R32G32B32A32_SINT");

    public static final BasicType R32G32B32A32_SFLOAT = new BasicType("R32G32B32A32_SFLOAT");

    // 64 bits per component

    // one component, custom length, single component type, multiple bits per
    // pixel.
    public static final BasicType R64_UINT = new BasicType("R64_UINT");

    public static final BasicType R64_SINT = new BasicType("R64_SINT");

    public static final BasicType R64_SFLOAT = new BasicType("R64_SFLOAT");

    // two components, custom length, single component types, multiple bits per
    // pixel.
    public static final BasicType R64G64_UINT = new BasicType("R64G64_UINT");

    public static final BasicType R64G64_SINT = new BasicType("R64G64_SINT");

    public static final BasicType R64G64_SFLOAT = new BasicType("R64G64_SFLOAT");

    // three components, custom length, single component types, multiple bits
    // per pixel.
    public static final BasicType R64G64B64_UINT = new BasicType("R64G64B64_UINT");

    public static final BasicType R64G64B64_SINT = new BasicType("R64G64B64_SINT");

    public static final BasicType R64G64B64_SFLOAT = new BasicType("R64G64B64_SFLOAT");

    // four components, custom length, single component types, multiple bits
    // per pixel.
    public static final BasicType R64G64B64A64_UINT = new BasicType("R64G64B64A64_UINT");

    public static final BasicType R64G64B64A64_SINT = new BasicType("R64G64B64A64_SINT");

    public static final BasicType R64G64B64A64_SFLOAT = new BasicType("R64G64B64A64_SFLOAT");

    /**
     * These two packed float formats are declared after the 64-bit groups. Their codes therefore
     * follow straight on from R64G64B64A64_SFLOAT's, as u+122 and u+123.
     */
    public static final BasicType B10G11R11_UFLOAT_PACK32 = new BasicType("B10G11R11_UFLOAT_PACK32");

    public static final BasicType E5B9G9R9_UFLOAT_PACK32 = new BasicType("E5B9G9R9_UFLOAT_PACK32");

    // depth and stencil

    public static final BasicType D16_UNORM = new BasicType("D16_UNORM");

    /**
     * The depth and stencil constants continue the same count: D16_UNORM is u+124 and this one is
     * u+125. Moving any of them to another part of the file would change their codes and the codes
     * of every constant after them.
     */
    public static final BasicType X8_D24_UNORM_PACK32 = new BasicType("X8_D24_UNORM_PACK32");

    public static final BasicType D32_SFLOAT = new BasicType("D32_SFLOAT");

    public static final BasicType S8_UINT = new BasicType("S8_UINT");

    public static final BasicType D16_UNORM_S8_UINT = new BasicType("D16_UNORM_S8_UINT");

    public static final BasicType D24_UNORM_S8_UINT = new BasicType("D24_UNORM_S8_UINT");

    public static final BasicType D32_SFLOAT_S8_UINT = new BasicType("D32_SFLOAT_S8_UINT");

    // compression formats
    // bc

    public static final BasicType BC1_RGB_UNORM_BLOCK = new BasicType("BC1_RGB_UNORM_BLOCK");

    /**
     * The block-compressed constants are counted like all the others. Their codes carry no
     * information about block size; they only reflect declaration order.
     */
    public static final BasicType BC1_RGB_SRGB_BLOCK = new BasicType("BC1_RGB_SRGB_BLOCK");

    public static final BasicType BC1_RGBA_UNORM_BLOCK = new BasicType("BC1_RGBA_UNORM_BLOCK");

    public static final BasicType BC1_RGBA_SRGB_BLOCK = new BasicType("BC1_RGBA_SRGB_BLOCK");

    public static final BasicType BC2_UNORM_BLOCK = new BasicType("BC2_UNORM_BLOCK");

    public static final BasicType BC2_SRGB_BLOCK = new BasicType("BC2_SRGB_BLOCK");

    public static final BasicType BC3_UNORM_BLOCK = new BasicType("BC3_UNORM_BLOCK");

    public static final BasicType BC3_SRGB_BLOCK = new BasicType("BC3_SRGB_BLOCK");

    public static final BasicType BC4_UNORM_BLOCK = new BasicType("BC4_UNORM_BLOCK");

    public static final BasicType BC4_SNORM_BLOCK = new BasicType("BC4_SNORM_BLOCK");

    public static final BasicType BC5_UNORM_BLOCK = new BasicType("BC5_UNORM_BLOCK");

    public static final BasicType BC5_SNORM_BLOCK = new BasicType("BC5_SNORM_BLOCK");

    public static final BasicType BC6H_UFLOAT_BLOCK = new BasicType("BC6H_UFLOAT_BLOCK");

    public static final BasicType BC6H_SFLOAT_BLOCK = new BasicType("BC6H_SFLOAT_BLOCK");

    public static final BasicType BC7_UNORM_BLOCK = new BasicType("BC7_UNORM_BLOCK");

    public static final BasicType BC7_SRGB_BLOCK = new BasicType("BC7_SRGB_BLOCK");

    // etc2

    public static final BasicType ETC2_R8G8B8_UNORM_BLOCK = new BasicType("ETC2_R8G8B8_UNORM_BLOCK");

    /**
     * Inserting a constant anywhere in this list shifts the code of every constant declared after
     * it by one, up to BASIC_TYPE_MAX. It also has to be added at the matching position in
     * objectValues.
     */
    public static final BasicType ETC2_R8G8B8_SRGB_BLOCK = new BasicType("ETC2_R8G8B8_SRGB_BLOCK");

    public static final BasicType ETC2_R8G8B8A1_UNORM_BLOCK = new BasicType("ETC2_R8G8B8A1_UNORM_BLOCK");

    public static final BasicType ETC2_R8G8B8A1_SRGB_BLOCK = new BasicType("ETC2_R8G8B8A1_SRGB_BLOCK");

    public static final BasicType ETC2_R8G8B8A8_UNORM_BLOCK = new BasicType("ETC2_R8G8B8A8_UNORM_BLOCK");

    public static final BasicType ETC2_R8G8B8A8_SRGB_BLOCK = new BasicType("ETC2_R8G8B8A8_SRGB_BLOCK");

    // eac

    public static final BasicType EAC_R11_UNORM_BLOCK = new BasicType("EAC_R11_UNORM_BLOCK");

    /**
     * Each constant takes its code from the counter when it is constructed. That makes its
     * position in this file part of its value, not just a grouping for readers.
     */
    public static final BasicType EAC_R11_SNORM_BLOCK = new BasicType("EAC_R11_SNORM_BLOCK");

    public static final BasicType EAC_R11G11_UNORM_BLOCK = new BasicType("EAC_R11G11_UNORM_BLOCK");

    public static final BasicType EAC_R11G11_SNORM_BLOCK = new BasicType("EAC_R11G11_SNORM_BLOCK");

    // astc

    public static final BasicType ASTC_4X4_UNORM_BLOCK = new BasicType("ASTC_4x4_UNORM_BLOCK");

    /**
     * In every ASTC constant the name string spells the block size with a lowercase x, while the
     * field name uses an uppercase X. getBasicTypeName returns "ASTC_4x4_SRGB_BLOCK" here, not the
     * field's spelling.
     */
    public static final BasicType ASTC_4X4_SRGB_BLOCK = new BasicType("ASTC_4x4_SRGB_BLOCK");

    public static final BasicType ASTC_5X4_UNORM_BLOCK = new BasicType("ASTC_5x4_UNORM_BLOCK");

    public static final BasicType ASTC_5X4_SRGB_BLOCK = new BasicType("ASTC_5x4_SRGB_BLOCK");

    public static final BasicType ASTC_5X5_UNORM_BLOCK = new BasicType("ASTC_5x5_UNORM_BLOCK");

    public static final BasicType ASTC_5X5_SRGB_BLOCK = new BasicType("ASTC_5x5_SRGB_BLOCK");

    public static final BasicType ASTC_6X5_UNORM_BLOCK = new BasicType("ASTC_6x5_UNORM_BLOCK");

    public static final BasicType ASTC_6X5_SRGB_BLOCK = new BasicType("ASTC_6x5_SRGB_BLOCK");

    public static final BasicType ASTC_6X6_UNORM_BLOCK = new BasicType("ASTC_6x6_UNORM_BLOCK");

    public static final BasicType ASTC_6X6_SRGB_BLOCK = new BasicType("ASTC_6x6_SRGB_BLOCK");

    public static final BasicType ASTC_8X5_UNORM_BLOCK = new BasicType("ASTC_8x5_UNORM_BLOCK");

    public static final BasicType ASTC_8X5_SRGB_BLOCK = new BasicType("ASTC_8x5_SRGB_BLOCK");

    public static final BasicType ASTC_8X6_UNORM_BLOCK = new BasicType("ASTC_8x6_UNORM_BLOCK");

    public static final BasicType ASTC_8X6_SRGB_BLOCK = new BasicType("ASTC_8x6_SRGB_BLOCK");

    public static final BasicType ASTC_8X8_UNORM_BLOCK = new BasicType("ASTC_8x8_UNORM_BLOCK");

    public static final BasicType ASTC_8X8_SRGB_BLOCK = new BasicType("ASTC_8x8_SRGB_BLOCK");

    public static final BasicType ASTC_10X5_UNORM_BLOCK = new BasicType("ASTC_10x5_UNORM_BLOCK");

    public static final BasicType ASTC_10X5_SRGB_BLOCK = new BasicType("ASTC_10x5_SRGB_BLOCK");

    public static final BasicType ASTC_10X6_UNORM_BLOCK = new BasicType("ASTC_10x6_UNORM_BLOCK");

    public static final BasicType ASTC_10X6_SRGB_BLOCK = new BasicType("ASTC_10x6_SRGB_BLOCK");

    public static final BasicType ASTC_10X8_UNORM_BLOCK = new BasicType("ASTC_10x8_UNORM_BLOCK");

    public static final BasicType ASTC_10X8_SRGB_BLOCK = new BasicType("ASTC_10x8_SRGB_BLOCK");

    public static final BasicType ASTC_10X10_UNORM_BLOCK = new BasicType("ASTC_10x10_UNORM_BLOCK");

    public static final BasicType ASTC_10X10_SRGB_BLOCK = new BasicType("ASTC_10x10_SRGB_BLOCK");

    public static final BasicType ASTC_12X10_UNORM_BLOCK = new BasicType("ASTC_12x10_UNORM_BLOCK");

    public static final BasicType ASTC_12X10_SRGB_BLOCK = new BasicType("ASTC_12x10_SRGB_BLOCK");

    public static final BasicType ASTC_12X12_UNORM_BLOCK = new BasicType("ASTC_12x12_UNORM_BLOCK");

    public static final BasicType ASTC_12X12_SRGB_BLOCK = new BasicType("ASTC_12x12_SRGB_BLOCK");

    /**
     * Being declared last, this constant takes the code one above the final ASTC constant. Its
     * code minus UNDEFINED's code equals the number of constants declared before it.
     */
    public static final BasicType BASIC_TYPE_MAX = new BasicType("BASIC_TYPE_MAX");

    /**
     * This is the name string passed to the constructor and returned by getBasicTypeName. It does
     * not always match the field name, as the ASTC constants show.
     */
    private final String basicTypeName;

    /**
     * This integer code is set once at construction and is what objectToEnum matches against. It
     * is fixed for the life of the class.
     */
    private final int basicTypeValue;

    /**
     * This array is initialized after every constant above has been built, so none of its entries
     * is null. It must list the constants in declaration order for the index shortcut in
     * objectToEnum to hit. Any constant left out of it can never be returned by objectToEnum.
     */
    private static BasicType[] objectValues = {
            UNDEFINED, R4G4_UNORM_PACK8, R4G4B4A4_UNORM_PACK16, B4G4R4A4_UNORM_PACK16, R5G6B5_UNORM_PACK16,
            B5G6R5_UNORM_PACK16, R5G5B5A1_UNORM_PACK16, B5G5R5A1_UNORM_PACK16, A1R5G5B5_UNORM_PACK16, R8_UNORM, R8_SNORM,
            R8_USCALED, R8_SSCALED, R8_UINT, R8_SINT, R8_SRGB, R8G8_UNORM, R8G8_SNORM, R8G8_USCALED, R8G8_SSCALED,
            R8G8_UINT, R8G8_SINT, R8G8_SRGB, R8G8B8_UNORM, R8G8B8_SNORM, R8G8B8_USCALED, R8G8B8_SSCALED, R8G8B8_UINT,
            R8G8B8_SINT, R8G8B8_SRGB, B8G8R8_UNORM, B8G8R8_SNORM, B8G8R8_USCALED, B8G8R8_SSCALED, B8G8R8_UINT,
            B8G8R8_SINT, B8G8R8_SRGB, R8G8B8A8_UNORM, R8G8B8A8_SNORM, R8G8B8A8_USCALED, R8G8B8A8_SSCALED, R8G8B8A8_UINT,
            R8G8B8A8_SINT, R8G8B8A8_SRGB, B8G8R8A8_UNORM, B8G8R8A8_SNORM, B8G8R8A8_USCALED, B8G8R8A8_SSCALED,
            B8G8R8A8_UINT, B8G8R8A8_SINT, B8G8R8A8_SRGB, A8B8G8R8_UNORM_PACK32, A8B8G8R8_SNORM_PACK32,
            A8B8G8R8_USCALED_PACK32, A8B8G8R8_SSCALED_PACK32, A8B8G8R8_UINT_PACK32, A8B8G8R8_SINT_PACK32,
            A8B8G8R8_SRGB_PACK32, A2R10G10B10_UNORM_PACK32, A2R10G10B10_SNORM_PACK32, A2R10G10B10_USCALED_PACK32,
            A2R10G10B10_SSCALED_PACK32, A2R10G10B10_UINT_PACK32, A2R10G10B10_SINT_PACK32, A2B10G10R10_UNORM_PACK32,
            A2B10G10R10_SNORM_PACK32, A2B10G10R10_USCALED_PACK32, A2B10G10R10_SSCALED_PACK32, A2B10G10R10_UINT_PACK32,
            A2B10G10R10_SINT_PACK32, R16_UNORM, R16_SNORM, R16_USCALED, R16_SSCALED, R16_UINT, R16_SINT, R16_SFLOAT,
            R16G16_UNORM, R16G16_SNORM, R16G16_USCALED, R16G16_SSCALED, R16G16_UINT, R16G16_SINT, R16G16_SFLOAT,
            R16G16B16_UNORM, R16G16B16_SNORM, R16G16B16_USCALED, R16G16B16_SSCALED, R16G16B16_UINT, R16G16B16_SINT,
            R16G16B16_SFLOAT, R16G16B16A16_UNORM, R16G16B16A16_SNORM, R16G16B16A16_USCALED, R16G16B16A16_SSCALED,
            R16G16B16A16_UINT, R16G16B16A16_SINT, R16G16B16A16_SFLOAT, R32_UINT, R32_SINT, R32_SFLOAT, R32G32_UINT,
            R32G32_SINT, R32G32_SFLOAT, R32G32B32_UINT, R32G32B32_SINT, R32G32B32_SFLOAT, R32G32B32A32_UINT,
            R32G32B32A32_SINT, R32G32B32A32_SFLOAT, R64_UINT, R64_SINT, R64_SFLOAT, R64G64_UINT, R64G64_SINT,
            R64G64_SFLOAT, R64G64B64_UINT, R64G64B64_SINT, R64G64B64_SFLOAT, R64G64B64A64_UINT, R64G64B64A64_SINT,
            R64G64B64A64_SFLOAT, B10G11R11_UFLOAT_PACK32, E5B9G9R9_UFLOAT_PACK32, D16_UNORM, X8_D24_UNORM_PACK32,
            D32_SFLOAT, S8_UINT, D16_UNORM_S8_UINT, D24_UNORM_S8_UINT, D32_SFLOAT_S8_UINT, BC1_RGB_UNORM_BLOCK,
            BC1_RGB_SRGB_BLOCK, BC1_RGBA_UNORM_BLOCK, BC1_RGBA_SRGB_BLOCK, BC2_UNORM_BLOCK, BC2_SRGB_BLOCK,
            BC3_UNORM_BLOCK, BC3_SRGB_BLOCK, BC4_UNORM_BLOCK, BC4_SNORM_BLOCK, BC5_UNORM_BLOCK, BC5_SNORM_BLOCK,
            BC6H_UFLOAT_BLOCK, BC6H_SFLOAT_BLOCK, BC7_UNORM_BLOCK, BC7_SRGB_BLOCK, ETC2_R8G8B8_UNORM_BLOCK,
            ETC2_R8G8B8_SRGB_BLOCK, ETC2_R8G8B8A1_UNORM_BLOCK, ETC2_R8G8B8A1_SRGB_BLOCK, ETC2_R8G8B8A8_UNORM_BLOCK,
            ETC2_R8G8B8A8_SRGB_BLOCK, EAC_R11_UNORM_BLOCK, EAC_R11_SNORM_BLOCK, EAC_R11G11_UNORM_BLOCK,
            EAC_R11G11_SNORM_BLOCK, ASTC_4X4_UNORM_BLOCK, ASTC_4X4_SRGB_BLOCK, ASTC_5X4_UNORM_BLOCK, ASTC_5X4_SRGB_BLOCK,
            ASTC_5X5_UNORM_BLOCK, ASTC_5X5_SRGB_BLOCK, ASTC_6X5_UNORM_BLOCK, ASTC_6X5_SRGB_BLOCK, ASTC_6X6_UNORM_BLOCK,
            ASTC_6X6_SRGB_BLOCK, ASTC_8X5_UNORM_BLOCK, ASTC_8X5_SRGB_BLOCK, ASTC_8X6_UNORM_BLOCK, ASTC_8X6_SRGB_BLOCK,
            ASTC_8X8_UNORM_BLOCK, ASTC_8X8_SRGB_BLOCK, ASTC_10X5_UNORM_BLOCK, ASTC_10X5_SRGB_BLOCK,
            ASTC_10X6_UNORM_BLOCK, ASTC_10X6_SRGB_BLOCK, ASTC_10X8_UNORM_BLOCK, ASTC_10X8_SRGB_BLOCK,
            ASTC_10X10_UNORM_BLOCK, ASTC_10X10_SRGB_BLOCK, ASTC_12X10_UNORM_BLOCK, ASTC_12X10_SRGB_BLOCK,
            ASTC_12X12_UNORM_BLOCK, ASTC_12X12_SRGB_BLOCK, BASIC_TYPE_MAX
    };

    /**
     * Static initializers run in textual order, so this line runs only after every constant and
     * objectValues have been created. The constants therefore take their codes from the chain
     * started by UNDEFINED, not from this 0, and the counter ends up at 0 once initialization
     * finishes.
     */
    private static int basicTypeNext = 0;

    /**
     * This constructor is used by every constant except UNDEFINED. It takes no code of its own,
     * relying on the counter left by the constant constructed just before it.
     */
    private BasicType(String name) {
        // Reads the shared counter at the moment of construction, so the code depends only on
        // which constant was built last. For example, after R8_UNORM (u+9), the next call yields
        // u+10.
        this(name, basicTypeNext);
    }

    /**
     * This constructor is used directly only by UNDEFINED, with the native code; every other
     * constant reaches it through the one-argument constructor.
     */
    private BasicType(String basicTypeName, int basicTypeValue) {
        this.basicTypeName = basicTypeName;
        this.basicTypeValue = basicTypeValue;
        // Advances the shared counter to one past this constant's code, so the next one-argument
        // construction continues the chain. Without this step, every later constant would receive
        // the same code.
        basicTypeNext = this.basicTypeValue + 1;
    }

    /**
     * Returns the constant whose code equals objectValue. It first tries the array slot at that
     * index and only scans all entries if that misses. A code that no constant holds, including
     * negative ones, raises IllegalArgumentException instead of returning null.
     */
    public static BasicType objectToEnum(int objectValue) {
        BasicType[] currentObjectValues = BasicType.objectValues;
        // The bounds check keeps negative and too-large codes from indexing the array. Such codes
        // skip straight to the scan, which then ends in the exception.
        if (objectValue < currentObjectValues.length && objectValue >= 0) {
            BasicType currentObject = currentObjectValues[objectValue];
            // The slot's own code is checked because the index equals a code only when UNDEFINED's
            // code is 0. For example, if it were 5, R8_UNORM would carry 14, but index 14 holds
            // R8_SINT with code 19. The check fails there, and the scan finds R8_UNORM instead.
            if (currentObject.basicTypeValue == objectValue) {
                return currentObject;
            }
        }

        // This linear scan visits every entry in declaration order and returns the first match.
        // Since the codes count up by one with no repeats, at most one constant can match.
        for (BasicType current : currentObjectValues) {
            if (current.basicTypeValue == objectValue) {
                return current;
            }
        }

        // The message joins the Class object's string form (the word "class" followed by the full
        // class name) with the code that was asked for.
        throw new IllegalArgumentException("No enum " + BasicType.class + " with value " + objectValue);
    }

    /**
     * Returns the spelling given to the constructor, which for ASTC constants uses a lowercase x,
     * so don't use it to look up fields by name.
     */
    public String getBasicTypeName() {
        return basicTypeName;
    }

    /**
     * Returns the code assigned in the constructor. Passing this value to objectToEnum returns the
     * same constant.
     */
    public int getBasicTypeValue() {
        return basicTypeValue;
    }
}
