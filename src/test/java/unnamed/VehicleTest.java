/*
 * Checks the flame cycle of a Vehicle obstacle as update is called.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VehicleTest
{
    @Test
    public void flamesComeAndGoEachCooldown()
    {
        Vehicle vehicle = new Vehicle();
        vehicle.cooldown = 2;
        assertEquals("a new obstacle is plain", 1, vehicle.state);
        vehicle.update();
        vehicle.update();
        assertEquals(1, vehicle.state);
        // With cooldown 2, the third update brings flames, and three more updates turn them off
        // again.
        vehicle.update();
        assertEquals("flames after the cooldown", 2, vehicle.state);
        vehicle.update();
        vehicle.update();
        vehicle.update();
        assertEquals("and gone again", 1, vehicle.state);
    }
}
