-- Draws a few shapes and some text once.
W = ScreenSizeX
Screen:DrawRect(W * 0.1, 20, W * 0.3, 80, Color:rgb(255, 0, 0))
Screen:DrawCircle(W * 0.7, 60, W * 0.15, Color:rgb(0, 0, 255))
Screen:DrawLine(W * 0.1, 130, W * 0.9, 130, Color:rgb(0, 150, 0), 5)
Screen:DrawText("Drawing", W / 2, 180, 30, Color:rgb(0, 0, 0), true, 0)
Screen:DrawText("Rotated", W / 2, 260, 30, Color:rgb(128, 0, 128), true, -20)
