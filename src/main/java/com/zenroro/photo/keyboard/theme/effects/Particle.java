package com.zenroro.photo.keyboard.theme.effects;

import java.util.Random;

/**
 * A star thrown from a touch point: it drifts in a random direction, falls a little each step and
 * fades out; getLife() reaching 0 ends it. Life doubles as the alpha MyKeyboardView draws it with.
 */
public class Particle {

    private static final Random RANDOM = new Random();
    private static final int MAX_LIFE = 255;
    private static final int FADE = 15;

    private float positionX;
    private float positionY;
    private float speedX;
    private float speedY;
    private int life;

    public Particle(int x, int y) {
        this.positionX = x;
        this.positionY = y;
        double angle = RANDOM.nextDouble() * 2 * Math.PI;
        float speed = 2 + RANDOM.nextFloat() * 6;
        this.speedX = (float) (Math.cos(angle) * speed);
        this.speedY = (float) (Math.sin(angle) * speed);
        this.life = MAX_LIFE;
    }

    public void update() {
        positionX += speedX;
        positionY += speedY;
        speedY += 0.3f;
        life = Math.max(0, life - FADE);
    }

    public int getLife() {
        return life;
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }
}
