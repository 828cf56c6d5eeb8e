// Stand-in for Sodium Dynamic Lights' main class: its constructor leaves INSTANCE unset.
package toni.sodiumdynamiclights;

public class SodiumDynamicLights {
    private static SodiumDynamicLights INSTANCE;

    public static SodiumDynamicLights get() {
        return INSTANCE;
    }
}
