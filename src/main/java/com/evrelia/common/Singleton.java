/*
 * Lazily creates one shared, otherwise empty instance and returns it.
 */
package com.evrelia.common;

public class Singleton {
    private static Singleton instance;

    public static Singleton getInstance() {

        //双重检查锁定
        if(instance == null) {
            // The repeated null check inside the lock stops two threads that both saw null from
            // each creating an object.
            synchronized (Singleton.class) {
                if(instance == null) {
                    instance = new Singleton();
                }
            }
        }
        return instance;
    }
    //构造时私有化
    private Singleton(){
    }
}
