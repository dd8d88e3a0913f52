package com.lanvino.common.controller.accounts.core.registration;

/**
 * Tells where a registration request came from; it travels with every action the request queues.
 * The origin is one of the {@link EOrigin} events or a free-form {@link Origin}.
 */
public class RegistrationRequestContext {

	public interface IOrigin {
		String getName();
	}

	/**
	 * The account and app events that start registration requests.
	 */
	public enum EOrigin implements IOrigin {
		Undefined,
		OnCreate,
		OnUpdate,
		OnSettingsChanged,
		OnEnable,
		OnDisable,
		OnDelete,
		OnDestroy,
		OnShutdown,
		OnBackground,
		OnForeground,
		OnNetworkChanged,
		OnPushMessage,
		OnSdkLicenseStatusChange;

		@Override
		public String getName() {
			return name();
		}
	}

	/**
	 * An origin named by the code that makes the request, e.g. a timer.
	 */
	public static class Origin implements IOrigin {
		private final String mName;

		public Origin(String name) {
			mName = name;
		}

		@Override
		public String getName() {
			return mName;
		}

		@Override
		public String toString() {
			return mName;
		}
	}

	private final IOrigin mOrigin;

	public RegistrationRequestContext(IOrigin origin) {
		mOrigin = origin;
	}

	public IOrigin getOrigin() {
		return mOrigin;
	}

	@Override
	public String toString() {
		return "RegistrationRequestContext{origin=" + mOrigin.getName() + "}";
	}
}
