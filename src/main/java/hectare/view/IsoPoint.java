package hectare.view;

/**
 * A point in map (isometric) space: x and y along the map's axes, in tiles, and z the height
 * above the ground. Callers change the fields in place.
 */
public class IsoPoint
{
    public float x;
    public float y;
    public float z;

    public IsoPoint(float x, float y, float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
