/*
 * Has no fields; being Serializable, it can travel inside the configuration.
 */
package jp.obnotia.vamp.player.ad;

import java.io.Serializable;

/**
 * プレイヤー画面の設定。{@link AdConfiguration} と共にプレイヤー画面へ渡される。
 */
class PlayerSettings implements Serializable {
    private static final long serialVersionUID = 1L;
}
