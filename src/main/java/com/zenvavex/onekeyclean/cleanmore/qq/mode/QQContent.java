/*
 * Collects QQ scan results as a list of file types, created on first use, plus a running byte
 * total. addFileType appends a type and adds its current size to the total. addSize, reduceSize
 * and setTotalSize change the total without touching the list, and reduceSize stops at zero. clear
 * empties the list, zeroes the total and sets a cleared flag that stays set until resetCleared.
 * removeEmptyTypes and removeDeletedTypes prune the list in place.
 */
package com.zenvavex.onekeyclean.cleanmore.qq.mode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QQContent {
    /**
     * Null until the first addFileType or setFileTypes; the getters and the remove methods treat
     * null as an empty list.
     */
    private List<QQFileType> fileTypes; //返回所有qq扫描到的内容
    private long totalSize = 0;
    private boolean cleared;

    public void addSize(long size){
        totalSize += size;
    }

    public long getTotalSize(){
        return totalSize;
    }

    public int getFileTypeCount() {
        return null == fileTypes ? 0 : fileTypes.size();
    }

    public void setTotalSize(long s) {
        totalSize = s;
    }

    /**
     * Clamps at zero: a total of 100 reduced by 150 becomes 0, not -50.
     */
    public void reduceSize(long size){
        totalSize -= size;
        if (totalSize < 0){
            totalSize = 0;
        }
    }

    public void addFileType(QQFileType type){
        if (null != type){
            if (null == fileTypes){
                fileTypes = new ArrayList<>();
            }
            fileTypes.add(type);
            addSize(type.getCurrentSize());
        }
    }

    public void clear(){
        if (null != fileTypes){
            fileTypes.clear();
        }
        totalSize = 0;
        cleared = true;
    }

    public boolean isCleared() {
        return cleared;
    }

    public void resetCleared() {
        this.cleared = false;
    }

    public List<QQFileType> getFileTypes() {
        return fileTypes;
    }

    public void setFileTypes(List<QQFileType> types) {
        this.fileTypes = types;
    }

    /**
     * An out-of-range index makes get throw; the catch turns that into a null result.
     */
    public QQFileType getFileType(int index) {
        if (null == fileTypes){
            return null;
        }
        try {
            return fileTypes.get(index);
        }catch (Exception e){
            return null;
        }
    }

    /**
     * The listener fires once per removed type, so two empty types give two onFiltered calls.
     * Removal goes through the iterator so the loop can keep walking the list.
     */
    public void removeEmptyTypes(FilterListener listener) {
        if (null != fileTypes && !fileTypes.isEmpty()){
            Iterator<QQFileType> iterator = fileTypes.iterator();
            while (iterator.hasNext()){
                QQFileType type = iterator.next();
                if (type.isEmpty()){
                    iterator.remove();
                    if (null != listener){
                        listener.onFiltered();
                    }
                }
            }
        }
    }

    /**
     * Status 2 is the value QQPresenterImpl and QQDetailPresImpl set once a type's files are gone.
     * Removing a type here does not change totalSize.
     */
    public void removeDeletedTypes() {
        if (null != fileTypes && !fileTypes.isEmpty()){
            Iterator<QQFileType> iterator = fileTypes.iterator();
            while (iterator.hasNext()){
                QQFileType type = iterator.next();
                //2表示已删除完成
                if (2 == type.getDeleteStatus()){
                    iterator.remove();
                }
            }
        }
    }

    public int getTypeAt(int index) {
        // Returns 0 for a null or empty list; otherwise the index must be in range.
        return null == fileTypes || fileTypes.isEmpty() ? 0 : fileTypes.get(index).getType();
    }

    /**
     * Called by removeEmptyTypes after each type it drops.
     */
    public interface FilterListener{
        void onFiltered();
    }
}
