/*
 * Lists the push-to-talk screens, each tied to the AbstractScreen class that implements it, for a
 * screen framework that works with IScreenEnum. All three entries have no parent screen and belong
 * to no screen set.
 */
package com.lanvino.voip.ui.ptt;

import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.DefaultScreenSet;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uiframework.screens.IScreenSetEnum;

public enum EPttScreenList implements IScreenEnum
{
    /**
     * A null parent is what getParent returns, marking the screen as top-level.
     */
    PTT_CALL_SCREEN                 (PttCallScreen.class,               null),
    PTT_MUTE_CHOICES                (PttMuteChoicesScreen.class,        null),
    PTT_AUDIO_DEVICE_CHOICE         (PttAudioDeviceChoiceScreen.class,  null),
    ;
    
    private Class<? extends  AbstractScreen> mClass;
    private IScreenEnum mParent;
    
    EPttScreenList(Class<? extends AbstractScreen> c, EPttScreenList parent)
    {
        mClass = c;
        mParent = parent;
    }
    
    @Override
    public IScreenEnum getParent() { return mParent; }

    @Override
    public Class<? extends AbstractScreen> getScreenClass() { return mClass; }
    
    /**
     * Every entry reports DefaultScreenSet.NONE, so none of these screens belongs to a named set.
     */
    @Override
    public IScreenSetEnum getScreenSet() { return DefaultScreenSet.NONE; }
    
    @Override
    public String toString()
    {
        // Gives readable log output, for example "Screen name: PTT_CALL_SCREEN | Class:
        // PttCallScreen".
        return "Screen name: " + name() + " | Class: " + mClass.getSimpleName();            
    }
}
