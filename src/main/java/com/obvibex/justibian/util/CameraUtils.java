/*
 * Opens the front-facing camera once and keeps it in a static field, which
 * configurePreviewAndPictureSize then reads, so openFrontCamera must succeed before that call.
 * chooseSize ranks the camera's supported preview sizes and picks one near a requested width.
 * Other helpers write a bitmap as JPEG or raw bytes to a file, read the EXIF rotation of an image
 * file, and rotate a bitmap by that angle.
 */
package com.obvibex.justibian.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraUtils {

    /**
     * Set by the first successful openFrontCamera call and returned by later calls without
     * reopening.
     */
    private static Camera camera;

    public static Camera openFrontCamera() {
        if (camera == null) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int numberOfCameras = Camera.getNumberOfCameras();
            int frontCameraIndex = -1;
            // If several cameras face front, the loop keeps the last index. If none does, null is
            // returned and camera stays null, so the next call searches again.
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    frontCameraIndex = i;
                }
            }
            if (frontCameraIndex == -1) return null;
            camera = Camera.open(frontCameraIndex);//Camera.open()默认为后置摄像头，若要打开前置摄像头，需要将上面代码写入这段代码中
        }
        return camera;
    }

    /**
     * 计算预览、图片的分辨率
     *
     * @param previewSize 预览需求宽度
     * @param pictureSize 图片需求宽度
     */
    public static Camera configurePreviewAndPictureSize(int previewSize, int pictureSize) {
        // 设置预览分辨率（防止预览拉伸）
        Camera.Size previewSizeSelected = chooseSize(camera, previewSize);
        // One Parameters object carries both settings, so the second setParameters call also
        // resends the preview size chosen above.
        Camera.Parameters previewParams = camera.getParameters();
        if (previewSizeSelected != null) {
            previewParams.setPreviewSize(previewSizeSelected.width, previewSizeSelected.height);
            camera.setParameters(previewParams);
        }
        // 设置图片分辨率
        Camera.Size pictureSizeSelected = chooseSize(camera, pictureSize);
        // chooseSize ranks the preview-size list, so the picture size set here is also taken from
        // the supported preview sizes.
        if (pictureSizeSelected != null) {
            previewParams.setPictureSize(pictureSizeSelected.width, pictureSizeSelected.height);
            camera.setParameters(previewParams);
        }
        return camera;
    }

    /**
     * 计算最佳分辨率
     *
     * @param camera 相机
     * @param width  需求宽度，根据与控件宽度等比配置
     * @return 选中的分辨率
     */
    public static Camera.Size chooseSize(Camera camera, int width) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        // 从小到大排序分辨率
        Collections.sort(supportedPreviewSizes, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareSizes((Camera.Size) o1, (Camera.Size) o2);
            }

            //  排序分辨率
            public int compareSizes(Camera.Size one, Camera.Size two) {
                // Example: 640x480 gives 409600 + 230400 = 640000, and 1280x720 gives 1638400 +
                // 518400 = 2156800, so 640x480 sorts first.
                int leftSquare = one.width * one.width + one.height * one.height;
                int rightSquare = two.width * two.width + two.height * two.height;
                int result = leftSquare - rightSquare;
                return result;
            }
        });
        // 最小分辨率，若第一个大于需要使用的分辨率[width]则使用
        Camera.Size optimalSize = supportedPreviewSizes.get(0);
        // The smallest size is used when it is already wider than requested. Example: a request of
        // 300 with a smallest size of 320x240 returns 320x240.
        if (optimalSize.width > width) return optimalSize;
        // 末尾为最大分辨率（选择区间中最大分辨率-->大分辨率）
        optimalSize = supportedPreviewSizes.get(supportedPreviewSizes.size() - 1);
        // 最大分辨率，优先使用，若最后一个小于当前需要使用的分辨率[width]
        if (optimalSize.width < width) return optimalSize;
        // Both range checks failed, so the largest size is at least as wide as requested. One of
        // the two loops below therefore finds a size.
        optimalSize = null;
        // 其次，选择区间中较合适的大小
        for (Camera.Size size : supportedPreviewSizes) {
            System.out.println("支持的分辨率：" + size.width + " - " + size.height);
            // Takes the first size, in diagonal order, within 50 px of the requested width.
            // Example: for 1000, a 960x720 entry (difference 40) is taken.
            if (Math.abs(width - size.width) <= 50) {
                optimalSize = size;
                System.out.println("找到最接近的比例：" + size.width + " - " + size.height);
                break;
            }
        }
        // 若最佳分辨率不存在，最小能放下的（比width要大）
        if (optimalSize == null) {
            // Takes the first size in diagonal order whose width reaches the request. The largest
            // entry qualifies, so this loop always ends with a size.
            for (Camera.Size size : supportedPreviewSizes) {
                if (size.width >= width) {
                    optimalSize = size;
                    System.out.println("找到最接近的比例：" + size.width + " - " + size.height);
                    break;
                }
            }
        }
        return optimalSize;
    }


    /**
     * 以jpeg形式保存bitmap到本地文件中
     *
     * @param bmp      图片
     * @param dirPath  目录
     * @param fileName 文件名
     */
    public static String saveBitmapAsJpeg(Bitmap bmp, String dirPath, String fileName) {
        // Returns null for a missing bitmap, directory or name. mkdir creates only the last path
        // level. The image is written at JPEG quality 80, and any exception while writing yields
        // null.
        if (bmp == null || TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        File appDir = new File(dirPath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        File file = new File(appDir, fileName);
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {

            bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * 保存byte数组到本地文件中
     *
     * @param bytes    数据
     * @param dirPath  目录
     * @param fileName 文件名
     */
    public static String saveBytesToFile(byte[] bytes, String dirPath, String fileName) {
        // Same flow as saveBitmapAsJpeg, but the arguments are not checked first. A write failure
        // returns null; otherwise the absolute path is returned.
        File appDir = new File(dirPath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        File saveFile = new File(appDir, fileName);
        try (FileOutputStream fileOutputStream = new FileOutputStream(saveFile)) {
            fileOutputStream.write(bytes, 0, bytes.length);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            return null;
        }
        return saveFile.getAbsolutePath();
    }


    /**
     * 获取图片旋转角度
     *
     * @param imagePath 地址
     * @return 角度
     */
    public static int getExifRotation(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            //获取图片的旋转信息
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure-rotation orientations map to angles. Flipped, transposed, normal
            // and unknown values all return 0, as does a read failure.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * 库图片旋转角度
     *
     * @param bitmap  图片
     * @param degrees 角度
     * @return 正常的图
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (null == bitmap) {
            return null;
        }
        // postRotate on an identity matrix gives a pure rotation about the origin; createBitmap
        // then fits the result to new bounds, with filtering enabled.
        Matrix m = new Matrix();
        m.postRotate(degrees);
        Bitmap b2 = null;
        try {
            b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        } catch (Error ex) {
        }
        // If createBitmap threw an Error, the original bitmap is returned unrotated.
        if (b2 == null)
            b2 = bitmap;
        // When a new bitmap was made, the source is recycled and must not be used by the caller
        // afterward. When createBitmap hands back the same object, nothing is recycled.
        if (bitmap != b2) {
            bitmap.recycle();
            bitmap = b2;
        }
        return bitmap;
    }
}
