/*
 * Steps an account's NAT traversal option through STUN, ICE, TURN and none for the current network
 * type, one step per tryFixAudio call, and can restore the starting option. The first call reads
 * the account's Wi-Fi or mobile flags into initialState. setNextState then advances currentState,
 * and applyState writes the matching single flag, or none, through an account transaction and
 * realigns the NAT traversal strategy. When the cycle returns to the start, tryFixAudio reverts
 * and returns false, and the next call starts over from the account's settings.
 */
package com.lanvino.common.controller.phone;

import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.accounts.core.AccountData;
import com.lanvino.common.controller.accounts.core.IAccounts;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsReader;
import com.lanvino.common.controller.settings.branding.ENatTravStrategy;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.NetworkStateReceiver;
import com.lanvino.common.network.NetworkStateReceiver.ENetworkType;
import com.lanvino.common.util.Log;

import java.util.Set;

/**
 * Default implementation of the Phone audio auto-fix adapter.
 * 
 */
public class PhoneAudioAutoFixAdapter implements IPhoneAudioAutoFixAdapter 
{
	/**
	 * Each state stands for one traversal option enabled alone; eAutoFixNone means all three off.
	 */
	enum EPhoneAudioAutoFixAudioState
	{
		eAutoFixNone, eAutoFixStun, eAutoFixTurn, eAutoFixIce
	}
	
	/**
	 * True from the first tryFixAudio on a connected network until revertToOriginal; while false,
	 * the next call re-reads the starting state from the account.
	 */
	private boolean started;
	private final NetworkStateReceiver.ENetworkType ntkType;
	private final Account account;
	
	/**
	 * The state found at start, serving both as the stop marker for the cycle and as the target
	 * revertToOriginal restores.
	 */
	private EPhoneAudioAutoFixAudioState initialState;
	private EPhoneAudioAutoFixAudioState currentState;
	private IAccounts accountsCtrl;
	private final ISettingsReader<ESetting> settingsCtrl;
	
	
	public PhoneAudioAutoFixAdapter(Account account, NetworkStateReceiver.ENetworkType ntkType, IAccounts accountsCtrl, ISettingsReader<ESetting> settingsCtrl) {
		this.started = false;
		initialState = currentState = EPhoneAudioAutoFixAudioState.eAutoFixNone;
		this.ntkType = ntkType;
		this.account = account;
		this.accountsCtrl = accountsCtrl;
		this.settingsCtrl = settingsCtrl;
	}
	
	@Override
	public boolean tryFixAudio()
	{
		if (!started)
		{
			if (ntkType != ENetworkType.NONE)
			{
				determineCurrentState();
				started = true;
			}
			else
			{
				// With no network the adapter never starts, so nothing is changed and a later
				// revertToOriginal does nothing.
				return false;
			}
		}

		if (setNextState())
		{
			applyState();
			return true;
		}
		
		// Every option has been tried, so the original is written back and started is cleared
		// before reporting failure.
		revertToOriginal();
		return false;
	}

	@Override
	public void revertToOriginal() 
	{
		Log.d("revertToOriginal - Revert to original account settings");
		// Without a started cycle no state was applied, so there is nothing to restore.
		if (started)
		{
			started = false;
			currentState = initialState;
			applyState();
		}
	}

	
	// helper methods
	
	private void determineCurrentState()
	{
		boolean useStun, useIce, useTurn;
		if (ntkType == ENetworkType.WIFI) 
		{
			useStun = account.getBool(EAccountSetting.UseStunWifi);
			useIce = account.getBool(EAccountSetting.UseIceWifi);
			useTurn = account.getBool(EAccountSetting.UseTurnWifi);
		} 
		else 
		{
			useStun = account.getBool(EAccountSetting.UseStunMobile);
			useIce = account.getBool(EAccountSetting.UseIceMobile);
			useTurn = account.getBool(EAccountSetting.UseTurnMobile);
		}
		
		// If several flags are on, ICE wins over TURN and TURN over STUN, so a revert writes back
		// only that one option.
		if (useIce) 
		{
			initialState = EPhoneAudioAutoFixAudioState.eAutoFixIce;
		}
		else if (useTurn)
		{
			initialState = EPhoneAudioAutoFixAudioState.eAutoFixTurn;
		}
		else if (useStun)
		{
			initialState = EPhoneAudioAutoFixAudioState.eAutoFixStun;
		}
		else
		{
			initialState = EPhoneAudioAutoFixAudioState.eAutoFixNone;
		}
		currentState = initialState;
		
		Log.d("determineCurrentState - Account = " + account.getIdentifier() + " Network type = " + 
						(ntkType == ENetworkType.WIFI ? "Wifi" : "Cell") +
						" STUN=" + (currentState == EPhoneAudioAutoFixAudioState.eAutoFixStun ? "YES" : "NO") +
						", TURN=" + (currentState == EPhoneAudioAutoFixAudioState.eAutoFixTurn ? "YES" : "NO") +
						", ICE=" + (currentState == EPhoneAudioAutoFixAudioState.eAutoFixIce ? "YES" : "NO"));
	}
	
	/**
	 * Traced sequences: from none the calls try STUN, ICE, then revert; from STUN they try ICE,
	 * none; from ICE they try none, STUN; from TURN they try STUN, ICE, none.
	 */
	private boolean setNextState()
	{
		// When starting from TURN, stop once all options are disabled
		if (initialState == EPhoneAudioAutoFixAudioState.eAutoFixTurn && 
				currentState == EPhoneAudioAutoFixAudioState.eAutoFixNone)
		{
			// The switch never moves into TURN, so the cycle could never return to it; without
			// this stop a TURN start would loop through none, STUN and ICE forever.
			return false;
		}
				
		switch (currentState)
		{
		case eAutoFixNone:
			currentState = EPhoneAudioAutoFixAudioState.eAutoFixStun;
			break;
			
		case eAutoFixStun:
			currentState = EPhoneAudioAutoFixAudioState.eAutoFixIce;
			break;
			
		case eAutoFixTurn:
			currentState = EPhoneAudioAutoFixAudioState.eAutoFixStun;
			break;
			
		case eAutoFixIce:
		default:
			currentState = EPhoneAudioAutoFixAudioState.eAutoFixNone;
			break;
		}
		
		// Reaching initialState again means every other option has been tried.
		return (currentState != initialState);
	}
	
	private void applyState()
	{
		// All flag changes collect in this transaction and are handed to updateAccount together.
		AccountData.Transaction acctData = account.getData().getTransaction();
		
		// Set new STUN/TURN/ICE according to current state
		if (ntkType == ENetworkType.WIFI)
		{
			switch (currentState) 
			{
			case eAutoFixStun:
				acctData.set(EAccountSetting.UseStunWifi, true);
				acctData.set(EAccountSetting.UseIceWifi, false);
				acctData.set(EAccountSetting.UseTurnWifi, false);
				break;
			case eAutoFixTurn:
				acctData.set(EAccountSetting.UseStunWifi, false);
				acctData.set(EAccountSetting.UseIceWifi, false);
				acctData.set(EAccountSetting.UseTurnWifi, true);
				break;
			case eAutoFixIce:
				acctData.set(EAccountSetting.UseStunWifi, false);
				acctData.set(EAccountSetting.UseIceWifi, true);
				acctData.set(EAccountSetting.UseTurnWifi, false);
				break;
			default:
				acctData.set(EAccountSetting.UseStunWifi, false);
				acctData.set(EAccountSetting.UseIceWifi, false);
				acctData.set(EAccountSetting.UseTurnWifi, false);
				break;
			}
			
			Log.d("applyState - Account = " + account.getIdentifier() + " Network type = Wifi" +
				" STUN=" + (account.getBool(EAccountSetting.UseStunWifi) ? "YES" : "NO") +
				", TURN=" + (account.getBool(EAccountSetting.UseTurnWifi) ? "YES" : "NO") +
				", ICE=" + (account.getBool(EAccountSetting.UseIceWifi) ? "YES" : "NO"));
		}
		else if (ntkType != ENetworkType.NONE)
		{
			switch (currentState) 
			{
			case eAutoFixStun:
				acctData.set(EAccountSetting.UseStunMobile, true);
				acctData.set(EAccountSetting.UseIceMobile, false);
				acctData.set(EAccountSetting.UseTurnMobile, false);
				break;
			case eAutoFixTurn:
				acctData.set(EAccountSetting.UseStunMobile, false);
				acctData.set(EAccountSetting.UseIceMobile, false);
				acctData.set(EAccountSetting.UseTurnMobile, true);
				break;
			case eAutoFixIce:
				acctData.set(EAccountSetting.UseStunMobile, false);
				acctData.set(EAccountSetting.UseIceMobile, true);
				acctData.set(EAccountSetting.UseTurnMobile, false);
				break;
			default:
				acctData.set(EAccountSetting.UseStunMobile, false);
				acctData.set(EAccountSetting.UseIceMobile, false);
				acctData.set(EAccountSetting.UseTurnMobile, false);
				break;
			}
			
			Log.d("applyState - Account = " + account.getIdentifier() + " Network type = Cell" +
				" STUN=" + (account.getBool(EAccountSetting.UseStunMobile) ? "YES" : "NO") +
				", TURN=" + (account.getBool(EAccountSetting.UseTurnMobile) ? "YES" : "NO") +
				", ICE=" + (account.getBool(EAccountSetting.UseIceMobile) ? "YES" : "NO"));

		}

		// Update account's data
		BriaGraph.INSTANCE.getAccounts().updateAccount(account, acctData);

		// Read after the flag update so it can be checked against what the new flags allow.
		ENatTravStrategy origStrategy = (ENatTravStrategy)account.getEnum(EAccountSetting.NatTraversalStrategy, ENatTravStrategy.class);
		
		// If our current state is still valid, then stick to it
		Set<ENatTravStrategy> allowedStrategy = ENatTravStrategy.determineStrategy(account.getData(), settingsCtrl);
		if (allowedStrategy.contains(origStrategy))
		{
			// Do nothing, current state is valid
		}
		else
		{					
			// Current state is not available anymore, [re]set natTrav to first allowed option or custom
			ENatTravStrategy newStrategy;
			// An empty allowed set, or a Custom original, leads to Custom; otherwise the first
			// strategy the set's iterator returns is used.
			if (allowedStrategy.isEmpty() || origStrategy == ENatTravStrategy.Custom)
			{
				newStrategy = ENatTravStrategy.Custom;
			}
			else
			{
				// Use first item
				newStrategy = allowedStrategy.iterator().next();
			}			
			// Written straight to the account data, not through the transaction already passed to
			// updateAccount.
			account.getData().set(EAccountSetting.NatTraversalStrategy, newStrategy);
		}
	}

	@Override
	public Account getAccount() 
	{
		return account;
	}
	
	@Override
	public ENetworkType getNetworkType()
	{
		return ntkType;
	}
}
