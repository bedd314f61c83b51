// Stand-in for the Unity engine's player (unity-classes), see UnityPlayer.
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
