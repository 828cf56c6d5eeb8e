// Stand-in for GeckoLib's GeoModel: molang query values read from the client level.
package software.bernie.geckolib.model;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;

public class GeoModel {
    public final Map<String, Double> queryValues = new HashMap<>();

    public void applyMolangQueries(Object animatable, double animTime) {
        queryValues.put("query.anim_time", animTime);
        queryValues.put("query.life_time", Minecraft.m_91087_().f_91073_.m_46467_() / 20.0D);
    }
}
