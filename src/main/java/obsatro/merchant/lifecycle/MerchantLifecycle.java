/*
 * Tracks a merchant's trading window of 12,000 daytime ticks, kept with a state enum. The window
 * counts down only while the merchant is present and it is day. Once it runs out, the merchant
 * spends 40 ticks in CLOSING and then moves to DEPARTING. travelling and returning halt ticking
 * until returned resets the window.
 */
package obsatro.merchant.lifecycle;

import net.minecraft.class_2487;

public final class MerchantLifecycle {
  public static final int WINDOW_TICKS = 12_000;

  public enum State {
    UNASSIGNED,
    AVAILABLE,
    SLEEPING,
    CLOSING,
    DEPARTING,
    TRAVELLING,
    RETURNING_TO_TABLE
  }

  private State state = State.UNASSIGNED;
  private int remaining = WINDOW_TICKS;
  private int closingTicks;

  public State state() {
    return state;
  }

  public int remaining() {
    return remaining;
  }

  public void travelling() {
    state = State.TRAVELLING;
    remaining = 0;
  }

  public void returning() {
    state = State.RETURNING_TO_TABLE;
    remaining = 0;
  }

  public void returned(boolean night) {
    state = night ? State.SLEEPING : State.AVAILABLE;
    remaining = WINDOW_TICKS;
    closingTicks = 0;
  }

  public void tick(boolean actorPresent, boolean night) {
    if (state == State.TRAVELLING || state == State.RETURNING_TO_TABLE) return;
    // An absent merchant drops AVAILABLE or SLEEPING back to UNASSIGNED but keeps its remaining
    // ticks.
    if (!actorPresent) {
      if (state == State.AVAILABLE || state == State.SLEEPING)
        state = State.UNASSIGNED;
      return;
    }
    if (state == State.DEPARTING) return;
    if (state == State.CLOSING) {
      if (++closingTicks >= 40) state = State.DEPARTING;
      return;
    }
    if (remaining == 0) {
      state = State.CLOSING;
      return;
    }
    // Night switches the state to SLEEPING without using up the window.
    if (night) {
      state = State.SLEEPING;
      return;
    }
    state = State.AVAILABLE;
    remaining--;
    if (remaining == 0) state = State.CLOSING;
  }

  public void closeForDebug() {
    remaining = 0;
  }

  public class_2487 write() {
    class_2487 nbt = new class_2487();
    nbt.method_10569("schemaVersion", 1);
    nbt.method_10582("state", state.name());
    nbt.method_10569("remaining", remaining);
    nbt.method_10569("closingTicks", closingTicks);

    return nbt;
  }

  public static MerchantLifecycle read(class_2487 nbt) {
    MerchantLifecycle cycle = new MerchantLifecycle();
    // An empty tag gives a fresh lifecycle, while an unknown schema forces CLOSING.
    if (nbt.method_33133()) return cycle;
    if (nbt.method_10550("schemaVersion") != 1) {
      cycle.remaining = 0;
      cycle.state = State.CLOSING;

      return cycle;
    }
    cycle.remaining = Math.clamp(nbt.method_10550("remaining"), 0, WINDOW_TICKS);
    cycle.closingTicks = Math.clamp(nbt.method_10550("closingTicks"), 0, 40);
    try { cycle.state = State.valueOf(nbt.method_10558("state")); }
    catch (IllegalArgumentException ignored) { cycle.state = State.UNASSIGNED; }
    // Closing and later states get a zero window so they cannot go back to trading.
    if (cycle.state == State.CLOSING
      || cycle.state == State.DEPARTING
      || cycle.state == State.TRAVELLING
      || cycle.state == State.RETURNING_TO_TABLE
    ) cycle.remaining = 0;

    return cycle;
  }
}
