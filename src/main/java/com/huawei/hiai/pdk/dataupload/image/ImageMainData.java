/*
 * Holds image data for upload: a main object carries a list of Bitmap-based beans or byte-array
 * beans, a data type tag and a correlative flag. Each class is filled through its nested Builder,
 * whose build() copies the builder's current values into a new object that exposes them only
 * through getters. Lists, bitmaps and arrays are stored by reference and returned as-is, so later
 * changes by the caller show through. Nothing here checks that the type tag matches the list that
 * was set, or that any list was set at all.
 */
package com.huawei.hiai.pdk.dataupload.image;

import android.graphics.Bitmap;

import java.util.List;

public class ImageMainData {

	/**
	 * Either list may be null when its builder setter was never called.
	 */
	private List<ImageBytesBean> mImageBytesBeanList;
	private List<ImageBean> mImageBeanList;
	private ImageDataTypeEnum mImageDataTypeEnum;
	private boolean isCorrelative;

	/**
	 * Reached only through Builder.build(); a null builder leaves every field at its default (null
	 * or false).
	 */
	private ImageMainData(Builder builder) {
		if (builder == null) {
			return;
		}
		mImageDataTypeEnum = builder.mImageDataTypeEnum;
		this.isCorrelative = builder.mIsCorrelative;
		mImageBytesBeanList = builder.mImageBytesBeanList;
		mImageBeanList = builder.mImageBeanList;
	}

	public List<ImageBean> getImageBeanList() {
		return mImageBeanList;
	}

	public List<ImageBytesBean> getImageBytesBeanList() {
		return mImageBytesBeanList;
	}

	public ImageDataTypeEnum getImageDataTypeEnum() {
		return mImageDataTypeEnum;
	}

	public boolean isCorrelative() {
		return isCorrelative;
	}

	public static class Builder {

		private List<ImageBytesBean> mImageBytesBeanList;
		private List<ImageBean> mImageBeanList;
		private ImageDataTypeEnum mImageDataTypeEnum;
		private boolean mIsCorrelative;

		/**
		 * Each call makes a new object from the builder's current values, so one builder can
		 * produce several objects, and setters called afterwards do not touch objects already
		 * built.
		 */
		public ImageMainData build() {
			return new ImageMainData(this);
		}

		public Builder setImageBeanList(List<ImageBean> imageBeanList) {
			this.mImageBeanList = imageBeanList;
			return this;
		}

		public Builder setImageBytesBeanList(List<ImageBytesBean> imageBytesBeanList) {
			this.mImageBytesBeanList = imageBytesBeanList;
			return this;
		}

		/**
		 * The tag is stored as given; callers must keep it consistent with the list they set.
		 */
		public Builder setImageDataType(ImageDataTypeEnum imageDataTypeEnum) {
			this.mImageDataTypeEnum = imageDataTypeEnum;
			return this;
		}

		public Builder setIsCorrelative(boolean isCorrelative) {
			this.mIsCorrelative = isCorrelative;
			return this;
		}
	}

	/**
	 * Same fields as ImageBytesBean, except that the image is held as a Bitmap instead of a byte
	 * array.
	 */
	public static class ImageBean {

		/**
		 * Zero unless setCostTime was called; this code fixes no unit for the value.
		 */
		private long mCostTime;
		private String mDataLabel;
		private Bitmap mImage;
		private String mImageId;

		private ImageBean(Builder builder) {

			if (builder == null) {
				return;
			}
			mImage = builder.mImage;
			mDataLabel = builder.mDataLabel;
			mCostTime = builder.mCostTime;
			mImageId = builder.mImageId;
		}

		public long getCostTime() {
			return mCostTime;
		}

		public String getDataLabel() {
			return mDataLabel;
		}

		/**
		 * Returns the same Bitmap instance that was passed to the builder, not a copy.
		 */
		public Bitmap getImage() {
			return mImage;
		}

		public String getImageId() {
			return mImageId;
		}

		public static class Builder {

			private long mCostTime;
			private String mDataLabel;
			private Bitmap mImage;
			private String mImageId;

			public ImageBean build() {
				return new ImageBean(this);
			}

			public Builder setCostTime(long costTime) {
				this.mCostTime = costTime;
				return this;
			}

			public Builder setDataLabel(String dataLabel) {
				this.mDataLabel = dataLabel;
				return this;
			}

			public Builder setImage(Bitmap image) {
				this.mImage = image;
				return this;
			}

			public Builder setImageId(String imageId) {
				this.mImageId = imageId;
				return this;
			}
		}
	}

	public static class ImageBytesBean {

		private long mCostTime;
		private String mDataLabel;
		private String mImageId;
		/**
		 * Shared with the array passed to setImageBytes, so writes on either side change the
		 * stored image.
		 */
		private byte[] mImageBytes;

		private ImageBytesBean(Builder builder) {
			if (builder == null) {
				return;
			}
			mImageBytes = builder.mImageBytes;
			mDataLabel = builder.mDataLabel;
			mCostTime = builder.mCostTime;
			mImageId = builder.mImageId;
		}

		public long getCostTime() {
			return mCostTime;
		}

		public String getDataLabel() {
			return mDataLabel;
		}

		/**
		 * The caller receives the internal array itself; modifying it changes this bean.
		 */
		public byte[] getImageBytes() {
			return mImageBytes;
		}

		public String getImageId() {
			return mImageId;
		}

		public static class Builder {

			private long mCostTime;
			private String mDataLabel;
			private byte[] mImageBytes;
			private String mImageId;

			public ImageBytesBean build() {
				return new ImageBytesBean(this);
			}

			public Builder setCostTime(long costTime) {
				this.mCostTime = costTime;
				return this;
			}

			public Builder setDataLabel(String dataLabel) {
				this.mDataLabel = dataLabel;
				return this;
			}

			public Builder setImageBytes(byte[] imageBytes) {
				this.mImageBytes = imageBytes;
				return this;
			}

			public Builder setImageId(String imageId) {
				this.mImageId = imageId;
				return this;
			}
		}
	}

	/**
	 * Names which of the two bean lists the main object is meant to carry.
	 */
	public enum ImageDataTypeEnum {
		TYPE_BITMAP,
		TYPE_BYTES
	}
}
